/*
 * Viewer action that opens a dialog to link a selected bank operation with a bank draft. It is
 * enabled for an operation only when the operation's type id equals the configured "to be
 * identified" parameter and its amount is positive. exec then walks the selection and opens one
 * DlgFindBanksDraft for each operation.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.plugin.finance.reglement.dialogs.DlgFindBanksDraft;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FindBanksDraft extends ViewerActionAbstract{
	
    private static final Logger logger = Logger.getLogger(FindBanksDraft.class);
	public static final String ID = FindBanksDraft.class.getCanonicalName(); 
	private List<Class> selectables = null;
	private ClientTag tag = ClientPoolTagger.getInstance().createClientTag(ID);
	/**
	 * Read from the parameter factory once per action instance, and compared in canEnableAction
	 * with the operation's type id.
	 */
	private long bOpTypeToBeIdentified = ParameterFactory.getInstance().getLongParam("bo.id.luBankOperationType.toBeIdentified");
	
	public FindBanksDraft(){
		super(ID);
	}
	
	@Override
	protected void exec() {
		List<IClient> selectedClients = getSelectedClients();
		for (IClient selection : selectedClients){
			OmBankOperationClient bop = (OmBankOperationClient)selection;
			DlgFindBanksDraft findBanksDraft = new DlgFindBanksDraft(getShell());
			findBanksDraft.open(bop);
		}		
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
	
		// The cast relies on the viewer passing only bank operations, as
		// getSelectableCandidateClasses declares. A FetchException while loading the type is
		// logged and leaves the action disabled.
		OmBankOperationClient bop = (OmBankOperationClient) selectedClient;
		try {
			if (bop.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeToBeIdentified) && bop.getAmount()>0){
				return true;
			}
		} catch (FetchException e) {
			logger.error("", e);
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built lazily on the first call and then reused, so every call returns the same list,
		// which holds only the bank operation class.
		if (selectables == null){
			selectables = new ArrayList<Class>();
			selectables.add(OmBankOperationClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Link Operation with BankDraft";
	}
}
