/*
 * Supplies OmPaymentReceivedClient rows for the deposit detail view's navigable table, holding
 * them in a list created in the constructor along with the view and client tag. loadLastRecordId
 * asks the OmFactory singleton for the latest received-payment id; update and getInput both return
 * the same list object.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import com.belrorex.common.navTable.INavTableInput;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientTag;

import java.util.ArrayList;
import java.util.List;

public class DepositDetailInput_old implements INavTableInput<OmPaymentReceivedClient> {
	
	private DepositsDetailView_old view;
	private List<OmPaymentReceivedClient> input;
	private ClientTag tag;
	
	public DepositDetailInput_old(DepositsDetailView_old _view,ClientTag _tag){
		input= new ArrayList<OmPaymentReceivedClient>();
		view=_view;
		tag=_tag;
	}

	@Override
	public long loadLastRecordId() {
		long id=0;
		id= OmFactory.getInstance().loadLastOmPaymentReceivedId();
		return id;
	}

	@Override
	public List<OmPaymentReceivedClient> update(int firstRecord, int maxRecord,
			Integer dir, String colName) {
		
		// The paging window and sort column are not read, so every page request returns the whole
		// held list.
		return input;
	}

	@Override
	public int getTotalRecord() {
		return 0;
	}

	@Override
	public List<OmPaymentReceivedClient> getInput() {
		return input;
	}
}
