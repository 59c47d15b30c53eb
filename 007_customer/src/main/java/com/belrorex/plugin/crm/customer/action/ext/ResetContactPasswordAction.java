/*
 * Offers a password reset for a contact chosen either directly or through an account-contact link,
 * and only inside the customer perspective. canEnableAction resolves the contact and allows the
 * action only when that contact has a syntactically valid email and is flagged online. exec
 * resolves the contact again from the first selected item and asks for confirmation. It then asks
 * CustFactory to reset the password by contact id and reports success or failure in a dialog.
 * Fetch and record-not-found errors are logged and end in the failure message.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.mail.EmailAddress;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class ResetContactPasswordAction extends ViewerActionAbstract{
	public static final String ID=	ResetContactPasswordAction.class.getCanonicalName();	
	final static Logger logger=Logger.getLogger(ResetContactPasswordAction.class);	
	/**
	 * Candidate classes, built on the first call to getSelectableCandidateClasses and reused
	 * afterwards.
	 */
	private List<Class> selectables=null;

	public ResetContactPasswordAction() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.crm.customer.perspective.Perspective");	
	}

	protected void exec() {
		List<IClient> selectedClients=getSelectedClients();
		if (selectedClients!=null && selectedClients.size()>0){
			// Only the first selected item is acted on; any further selected items are ignored.
			IClient selectedClient=selectedClients.get(0);
			
			CustContactClient contact=null;
			// If fetching the link's contact fails, contact stays null and the failure dialog
			// below is shown.
			if (selectedClient instanceof CustAccountContactClient){
				
				try {
					contact=((CustAccountContactClient)selectedClient).getCustContact();
				} catch (FetchException e) {
					logger.error("",e);
				}
			}
			
			// A direct contact selection is used as it is.
			if (selectedClient instanceof CustContactClient){
				contact=(CustContactClient)selectedClient;
			}
			
			if (contact==null){
				MessageDialog.openInformation(getShell(), "Password Reset", "Failed to reset password. Please Contact IT");		
				return;
			}
			
			if (MessageDialog.openConfirm(getShell(), "Confirm", "Are you sure you want to send an email to customer with new password ?")){
				
				// res stays false when the record is not found, so that case ends in the failure
				// message.
				boolean res=false;
				try {
					res = CustFactory.getInstance().resetPasswd(contact.getContactId());
				} catch (RecordNotFoundException_Exception e) {
					logger.error("",e);
				}
				if (res){
				MessageDialog.openInformation(getShell(), "Password Reset", "Password has been reset. An email will be sent to the Client with the new password.");
				}else{
					MessageDialog.openInformation(getShell(), "Password Reset", "Failed to reset password. Please Contact IT");		
				}
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		CustContactClient contact=null;
		if (selectedClient instanceof CustContactClient){	
			contact=(CustContactClient) selectedClient;
		}else{
			try {
				contact =((CustAccountContactClient)selectedClient).getCustContact();
			} catch (FetchException e) {
				logger.error("",e);
			}
		}
		// All three must hold: a resolved contact, an email of valid syntax, and the online flag
		// set; a failed fetch leaves contact null and disables the action.
		if (contact!=null &&  EmailAddress.isValidSyntaxEmail(contact.getEmail()) && contact.isIsOnline() ){
			return true;
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null){
			selectables = new ArrayList<>();
			selectables.add(CustContactClient.class);
			selectables.add(CustAccountContactClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Reset Password";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/RESET_PASSWORD_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
