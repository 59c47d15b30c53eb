/*
 * Deletes the selected contract lines after one confirmation, and is enabled only for lines whose
 * order detail line type is not unit price, bundle component or coupon. exec builds the
 * confirmation text from the selection, then deletes each line by id through CustFactory and
 * gathers the ids that fail into one error dialog.
 */
package com.belrorex.plugin.crm.contract.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.enumeration.LineType;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class DeleteContractDetail extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(DeleteContractDetail.class);

	public static final String ID = DeleteContractDetail.class.getCanonicalName() ;

	public DeleteContractDetail() {
		super(ID);
	}

	/**
	 * Lists every selected line by id and description and asks once, then deletes each line by id.
	 * A line that cannot be deleted is logged and skipped, and the lines left undeleted are reported to the user.
	 */
	protected void exec() {
		try {
		String confirm = "Can you confirm that following contract details will be deleted:\n";
		for (IClient client : getSelectedClients()) {
			// Each selected client is cast without a check, and getSelectableCandidateClasses
			// lists only CustContractDetailClient as selectable.
			CustContractDetailClient contractDetail = (CustContractDetailClient) client ;
			confirm += contractDetail.getContractDetailId() + " " + contractDetail.getOmOrderDetail().getDescription() + "\n";
		}
		
		// Cancelling returns before any deletion, so nothing is removed unless the whole listed
		// set was confirmed.
		if (MessageDialog.openConfirm(getShell(), "CONFIRM" , confirm) == false) {
			return;
		}

		// Failed ids are added one per line, and an empty string after the loop means every
		// deletion succeeded, so no error dialog appears.
		String failed = "";
		for (IClient client : getSelectedClients()) {
			CustContractDetailClient contractDetail = (CustContractDetailClient) client ;
			try {
				CustFactory.getInstance().deleteCustContractDetail(contractDetail.getContractDetailId());
			} catch (Exception e) {
				logger.error( "" , e);
				failed += contractDetail.getContractDetailId() + "\n";
			}
		}
		if (failed.length() > 0) {
			MessageDialog.openError(getShell(), "ERROR", "Following contract details could not be deleted:\n" + failed);
		}
		
		} catch (Exception e ) {
			// An exception while the confirmation text is being built is only logged, and no
			// deletion has run at that point.
			logger.error( "" , e);
		}
	}


	@Override
	public boolean canEnableAction(IClient selectedClient) {

        try {
        	// The three line-type tests run in order and any match disables the action; a missing
        	// order detail or line type throws and disables it through the catch.
        	if	(((CustContractDetailClient)selectedClient).getOmOrderDetail().getLuLineType().isUnitPrice()) {
        		return false;
        	}
        	if	(LineType.isBUNDLECOMPO(((CustContractDetailClient)selectedClient).getOmOrderDetail().getLuLineType().getLineTypeId())) {
        		return false;
        	}
        	if	(LineType.isCOUPON(((CustContractDetailClient)selectedClient).getOmOrderDetail().getLuLineType().getLineTypeId())) {
        		return false;
        	}        		
        	return true;
		} catch (Exception e ) {
			logger.error("" , e);
			return false;			
		}

	}

	private List<Class> selectables = null ;
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustContractDetailClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Delete Contract Line";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
