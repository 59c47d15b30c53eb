/*
 * Acts on the first selected account-contact link, within the customer perspective. Depending on a
 * mode flag, it makes the link's contact the main contact of its account, or the link's account
 * the main account of its contact. setMainIsAccount sets the mode and also changes the action's
 * text and icon to match. exec asks for confirmation, then calls one of two CustFactory methods
 * with the account id, the contact id and the system user id. Fetch failures are logged and end
 * the action without a message.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class SetMainAccountContactAction extends ViewerActionAbstract {
	public static final String ID=	SetMainAccountContactAction.class.getCanonicalName();	
	final static Logger logger=Logger.getLogger(SetMainAccountContactAction.class);	
	private List<Class> selectables=null;
	/**
	 * Defaults to false, which means main-contact mode; true routes exec to
	 * setCustContactMainAccount.
	 */
	private boolean setMainAccount;

	public SetMainAccountContactAction() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.crm.customer.perspective.Perspective");	
	}
	
	/**
	 * Mode, text and icon change together: true gives "Main Account" with the customer icon, false
	 * gives "Main Contact" with the contact icon.
	 */
	public void setMainIsAccount(boolean _mainAccount){
		setMainAccount=_mainAccount;
		if (_mainAccount){
			this.setText("Main Account");
			setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/CUSTOMER_SMALL.png"));
		}else{
			this.setText("Main Contact");
			setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/CONTACT_SMALL.png"));
		}
	}

	protected void exec() {
		List<IClient> selectedClients=getSelectedClients();
		if (selectedClients!=null && selectedClients.size()>0){
			CustAccountContactClient selectedAccountContact=(CustAccountContactClient)selectedClients.get(0);
			try {
				// Only the main-contact mode checks isMainContact, so a link that is already the
				// main contact is skipped only when the main contact is being set.
				if (setMainAccount || !selectedAccountContact.isMainContact()){
					if (MessageDialog.openConfirm(getShell(), "Confirm","Are you sure you want to set "+selectedAccountContact.getCustContact().getFirstName()+" "+selectedAccountContact.getCustContact().getLastName()+"\nAs Main contact for account "+selectedAccountContact.getCustAccount().getName())){
						
						
						// Both calls take the same arguments; only the side of the link that
						// becomes "main" differs.
						if (setMainAccount){
							CustFactory.getInstance().setCustContactMainAccount(selectedAccountContact.getCustAccount().getAccountId(), selectedAccountContact.getCustContact().getContactId(), UserContextSGS.getInstance().getSystemUserId());
						}else{
							CustFactory.getInstance().setCustAccountMainContact(selectedAccountContact.getCustAccount().getAccountId(), selectedAccountContact.getCustContact().getContactId(), UserContextSGS.getInstance().getSystemUserId());
						}
						
						
						
					}
				}
			} catch (FetchException e) {
				// The error is only logged, so a failed fetch gives the user no feedback.
				logger.error("",e);
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null){
			selectables = new ArrayList<>();
			selectables.add(CustAccountContactClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		// The menu label stays fixed; only the text set through setMainIsAccount varies with the
		// mode.
		return "Main Contact";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/CONTACT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
