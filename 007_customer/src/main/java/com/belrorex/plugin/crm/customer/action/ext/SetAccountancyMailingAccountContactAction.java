/*
 * Makes the contact of the first selected account-contact link the accountancy mailing contact of
 * that link's account, within the customer perspective. exec does nothing for a link already
 * flagged. Otherwise it asks for confirmation, naming the contact and the account, then calls
 * CustFactory with the account id, the contact id and the system user id.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class SetAccountancyMailingAccountContactAction extends ViewerActionAbstract{
	public static final String ID=	SetAccountancyMailingAccountContactAction.class.getCanonicalName();	
	final static Logger logger=Logger.getLogger(SetAccountancyMailingAccountContactAction.class);	
	private List<Class> selectables=null;

	public SetAccountancyMailingAccountContactAction() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.crm.customer.perspective.Perspective");	
	}

	protected void exec() {
		List<IClient> selectedClients=getSelectedClients();
		if (selectedClients!=null && selectedClients.size()>0){
			// The cast relies on the selection holding an account-contact link, the only class
			// listed as a candidate.
			CustAccountContactClient selectedAccountContact=(CustAccountContactClient)selectedClients.get(0);
			try {
				// A link that is already the accountancy contact gets no dialog and no save.
				if (!selectedAccountContact.isAccountancyMailingContact()){
					if (MessageDialog.openConfirm(getShell(), "Confirm","Are you sure you want to set "+selectedAccountContact.getCustContact().getFirstName()+" "+selectedAccountContact.getCustContact().getLastName()+"\nAs Accountancy Contact for account "+selectedAccountContact.getCustAccount().getName())){
						CustFactory.getInstance().setCustAccountAccountancyMailingContact(selectedAccountContact.getCustAccount().getAccountId(), selectedAccountContact.getCustContact().getContactId(), UserContextSGS.getInstance().getSystemUserId());	
					}
				}
			} catch (FetchException e) {
				// A FetchException from reading the link's contact or account is only logged; the
				// user sees no message.
				logger.error("",e);
			}	
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Always enabled; the already-flagged case is filtered in exec instead.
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
		return "Accountancy Contact";
	}

	@Override
	public String getImageString() {
		return  "icons/SMALL/CONTACT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
