/*
 * Supplies OmGroupDepositClient rows for the deposits view's navigable table, holding them in one
 * list created together with the view and client tag. Only loadLastRecordId queries the data
 * layer, through the OmFactory singleton; update and getInput return the same list object.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import com.belrorex.common.navTable.INavTableInput;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.pool.ClientTag;

import java.util.ArrayList;
import java.util.List;

public class GroupDepositInput_old implements INavTableInput<OmGroupDepositClient> {
	
	private DepositsView_old view;
	private List<OmGroupDepositClient> input;
	private ClientTag tag;
	
	public GroupDepositInput_old(DepositsView_old _view,ClientTag _tag){
		input= new ArrayList<OmGroupDepositClient>();
		view=_view;
		tag=_tag;
	}

	@Override
	public long loadLastRecordId() {
		long id=0;
		id= OmFactory.getInstance().loadLastOmGroupDepositId();
		return id;
	}

	@Override
	public List<OmGroupDepositClient> update(int firstRecord, int maxRecord,
			Integer dir, String colName) {
		
		// Ignores the paging window and sort column and returns the held list as it stands.
		return input;
	}

	@Override
	public int getTotalRecord() {
		return 0;
	}

	@Override
	public List<OmGroupDepositClient> getInput() {
		return input;
	}
}
