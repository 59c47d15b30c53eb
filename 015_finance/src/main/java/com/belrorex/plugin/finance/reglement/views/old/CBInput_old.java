/*
 * Supplies OmPaymentReceivedClient rows to a navigable table through the INavTableInput contract,
 * holding them in one list created in the constructor. Only loadLastRecordId reaches the data
 * layer, asking the OmFactory singleton for the latest id; update and getInput hand back that same
 * list object.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import com.belrorex.common.navTable.INavTableInput;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.reglement.views.DepositView;

import java.util.ArrayList;
import java.util.List;

public class CBInput_old implements INavTableInput<OmPaymentReceivedClient> {
	
	private DepositView view;
	private List<OmPaymentReceivedClient> input;
	private ClientTag tag;
	
	public CBInput_old(DepositView _view,ClientTag _tag){
		input= new ArrayList<OmPaymentReceivedClient>();
		view=_view;
		tag=_tag;
	}

	@Override
	public long loadLastRecordId() {
		long id=0;
		// The initial 0 is overwritten at once, so the result is whatever the factory reports.
		id= OmFactory.getInstance().loadLastOmPaymentCBReceivedId();
		return id;
	}

	@Override
	public List<OmPaymentReceivedClient> update(int firstRecord, int maxRecord,
			Integer dir, String colName) {
		
		// The paging and sort arguments are not read; each call returns the constructor's list, so
		// callers share one instance.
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
