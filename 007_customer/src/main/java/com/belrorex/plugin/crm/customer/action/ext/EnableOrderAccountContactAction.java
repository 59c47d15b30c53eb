/*
 * Viewer action, limited to the customer perspective, that flips the ordering right of one account
 * contact and saves it. exec takes the first selected account contact and names the contact and
 * its account in a confirm dialog. On approval it inverts the order-enabled flag and saves the
 * account contact through the customer factory under the system user id. A fetch failure while
 * loading the contact or the account is logged, and nothing is changed.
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

public class EnableOrderAccountContactAction extends ViewerActionAbstract {

	public static final String ID = EnableOrderAccountContactAction.class
			.getCanonicalName();
	final static Logger logger = Logger
			.getLogger(EnableOrderAccountContactAction.class);

	public EnableOrderAccountContactAction() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.crm.customer.perspective.Perspective");
	}

	protected void exec() {
		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients != null && selectedClients.size() > 0) {
			// Only the first selection is used; the cast holds because the selectable classes list
			// only account contacts.
			CustAccountContactClient selectedAccountContact = (CustAccountContactClient) selectedClients
					.get(0);
			try {
				// The contact and account are fetched here to build the message, so a fetch
				// failure skips both the toggle and the save.
				if (MessageDialog.openConfirm(
						getShell(),
						"Confirm",
						"Are you sure you want to change ordering right for "
								+ selectedAccountContact.getCustContact()
										.getFirstName()
								+ " "
								+ selectedAccountContact.getCustContact()
										.getLastName()
								+ "\nIn account "
								+ selectedAccountContact.getCustAccount()
										.getName())) {

					// The flag is inverted rather than set, so the same action both enables and
					// disables ordering.
					selectedAccountContact
							.setOrderEnabled(!selectedAccountContact
									.isOrderEnabled());
					// Saved with the system user id, 0 and this action's client tag.
					CustFactory.getInstance().saveCustAccountContact(
							selectedAccountContact,
							UserContextSGS.getInstance().getSystemUserId(), 0,
							getClientTag());
				}
			} catch (FetchException e) {
				logger.error("", e);
			}
		}

	}

	@Override
	public boolean canEnableAction(IClient client) {
		return true;
	}

	private List<Class> selectables = null;

	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustAccountContactClient.class);
		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Enable Ordering";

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
