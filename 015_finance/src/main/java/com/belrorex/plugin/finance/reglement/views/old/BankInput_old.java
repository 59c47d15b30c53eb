/*
 * Table input for bank operation rows. It keeps the owning view, a client tag and a list that
 * starts empty. Only loadLastRecordId reads data from outside, asking OmFactory for the last bank
 * operation id. update and getInput both return that same list, and getTotalRecord reports 0.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import com.belrorex.common.navTable.INavTableInput;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.reglement.views.BankView;

import java.util.ArrayList;
import java.util.List;

public class BankInput_old implements INavTableInput<OmBankOperationClient> {
	private BankView view;
	/**
	 * Private and never reassigned, so every caller of update and getInput receives this same list
	 * object.
	 */
	private List<OmBankOperationClient> input = new ArrayList<OmBankOperationClient>();
	private ClientTag tag;


	public BankInput_old(BankView _view, ClientTag _tag) {
		this.view = _view;
		this.tag = _tag;
	}

	public long loadLastRecordId() {
	    long id = 0;
	    // Overwrites the 0 set above with the id that OmFactory returns.
	    id = OmFactory.getInstance().loadLastOmbankOperationId();	    
	    return id;
	}

	public List<OmBankOperationClient> update(int firstRecord, int maxRecord, Integer dir, String colName) {
		return input;
	}

	public int getTotalRecord() {
	    return 0;
	}

	public List<OmBankOperationClient> getInput() {
		return input;
	}

}
