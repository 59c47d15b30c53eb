/*
 * Viewer action that sends bank operations of the "other" type back to the to-be-identified type
 * after the user confirms each one. canEnableAction offers it only for operations of the "other"
 * type, and exec rechecks that type for every selected item, asks with a Yes/No warning dialog,
 * then loads the to-be-identified type and saves the operation. Operations retyped this way again
 * pass the type check of the linking and split actions.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class GetBackPayment extends ViewerActionAbstract {

    private static final Logger logger = Logger.getLogger(GetBackPayment.class);
	
    public static final String ID = GetBackPayment.class.getCanonicalName();	
	private List<Class>  selectables = null;
	/**
	 * Both type ids are read once at construction from ParameterPool.
	 */
	private long bOpTypeToBeIdentified = ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.toBeIdentified");
	private long bOpTypeOther = ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.other");
	
	public GetBackPayment(){
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveBank");
	}
	
	@Override
	protected void exec() {
		List<IClient> selectedClients = getSelectedClients();
		
		for(IClient selection : selectedClients){
			OmBankOperationClient bOp = (OmBankOperationClient)selection;
			try {
				// Items of any other type in a mixed selection are passed over silently, with no
				// dialog.
				if (bOp.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeOther)){
					String[] buts = {"Yes", "No"};
					String msgTxt = "\nAre you sure it's what you want ?";

					// One dialog per matching operation, so selecting three gives three
					// confirmations; choosing No or closing the dialog leaves that operation
					// unchanged.
					MessageDialog msg = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);

					// button index 0 is "Yes"
					if (msg.open()==MessageDialog.OK){
						bOp.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(bOpTypeToBeIdentified , ClientPoolTagger.getInstance().getGenericTag()));
						OmFactory.getInstance().saveOmBankOperationMetier(bOp, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
					}
				}
			} catch (RecordNotFoundException_Exception e) {
				logger.error("", e);
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
		// Runs once after every selected item has been handled, whether or not any change was
		// confirmed.
		ClientPoolTagger.getInstance().clearClientTag(ID);
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		try {
			// A FetchException while reading the type is logged and leaves the action disabled.
			if (((OmBankOperationClient)selectedClient).getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeOther)){
				return true;				
			}
		} catch (FetchException e) {
			logger.error("", e);
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null){
			selectables = new ArrayList<Class>();
			selectables.add(OmBankOperationClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Get back payment to list";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/GET_BACK_PAYMENT_TO_LIST_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}	
}
