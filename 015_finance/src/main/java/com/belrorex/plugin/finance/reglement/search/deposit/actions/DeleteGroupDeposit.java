/*
 * Deletes a single selected group deposit, but only when it holds no payments and its
 * bankOperationId is exactly 1. canEnableAction reloads the deposit from OmFactory on every check
 * and enables the menu entry only in that case. exec re-tests the selected object and, for any
 * other state, shows a warning or error dialog instead of deleting.
 */
package com.belrorex.plugin.finance.reglement.search.deposit.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class DeleteGroupDeposit extends ViewerActionAbstract {
	public static final String ID = DeleteGroupDeposit.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(DeleteGroupDeposit.class);
	private List<Class> selectables = new ArrayList<Class>();
	

	
	public DeleteGroupDeposit() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveDeposit");
	}

	
	@Override
	protected void exec() {
		// exec works on the selected object itself, without the reload that canEnableAction
		// performs.
		OmGroupDepositClient deposit = (OmGroupDepositClient)getSelectedClients().get(0);
		try {
			// A null payment list counts as empty. Any payments, or any bankOperationId below 1
			// other than -1, shows the warning and stops.
			if((deposit.getOmPaymentReceiveds()!=null && !deposit.getOmPaymentReceiveds().isEmpty()) || (deposit.getBankOperationId().longValue()<1 && deposit.getBankOperationId().longValue()!=-1) ){
				String[] buts = {"Ok"};
				String sMsg = "\nThis Deposit is not empty, you cannot delete it.";	
				MessageDialog msg = new MessageDialog(getShell(), "WARNING", null, sMsg, MessageDialog.WARNING, buts, 0);
				msg.open();
			}
			else if(deposit.getBankOperationId()>1 ){
				String[] buts = {"Ok"};
				String sMsg = "\nThis Deposit is linked to the Bank Operation num: "+deposit.getBankOperationId()+"\nYou need to break this link before deleting it.";	
				MessageDialog msg = new MessageDialog(getShell(), "WARNING", null, sMsg, MessageDialog.WARNING, buts, 0);
				msg.open();
			}
			else if(deposit.getBankOperationId().longValue()==-1){
				String[] buts = {"Ok"};
				String sMsg = "\nThis case should never happen.\nPlease contact IT with this Bank Operation number: "+deposit.getBankOperationId();	
				MessageDialog msg = new MessageDialog(getShell(), "ERROR", null, sMsg, MessageDialog.ERROR, buts, 0);
				msg.open();
			}
			else{
				// Reached with no payments and bankOperationId exactly 1. A FetchException from
				// any check or from the delete is only logged, with no dialog.
				OmFactory.getInstance().deleteOmGroupeDeposit(deposit.getGroupDepositId());
			}
			
		} catch (FetchException e) {
			logger.error("", e);
		}		
	}
	
@Override
public boolean canEnableAction(IClient selectedClient) {
	
	OmGroupDepositClient selection = (OmGroupDepositClient) selectedClient;
	
	try {
		// Reloaded on each enablement check; if the record is missing, the error is logged and the
		// original selection is tested instead.
		selection=OmFactory.getInstance().loadOmGroupDeposit(selection.getGroupDepositId(), ClientPoolTagger.getInstance().getGenericTag());	
	} catch (RecordNotFoundException_Exception e1) {
		logger.error("", e1);
	}
	
	
	try {
		// only an empty deposit without bank operation link can be deleted
		if((selection.getOmPaymentReceiveds()!= null && !selection.getOmPaymentReceiveds().isEmpty()) || selection.getBankOperationId().longValue()!=1){
			return false;
		}

	} catch (FetchException e) {
		
		logger.error("", e);
		return false;
	}
	return true;

}
	
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (this.selectables.isEmpty()){
			this.selectables.add(OmGroupDepositClient.class);
		}
		return selectables;
	}
	
	@Override
	public String getMenuLabel() {
		return "Delete";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}


	@Override
	public String getImageString() {
		return "icons/SMALL/REMOVE_DB_SMALL.png";
	}

	

}
