/*
 * Viewer action, limited to the customer perspective, that toggles a contact's valid-email flag. A
 * selection can be a contact, an account contact or a supplier contact. Both exec and
 * canEnableAction first reduce it to the underlying customer contact. The action is enabled only
 * when that contact's email has valid syntax. exec then asks for confirmation before switching the
 * flag either way and reports the new state.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatSupplierContactClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.mail.EmailAddress;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class EnableEmailContactAction extends ViewerActionAbstract {

	public static final String ID = ResetContactPasswordAction.class.getCanonicalName();
	final static Logger logger = Logger.getLogger(ResetContactPasswordAction.class);

	public EnableEmailContactAction() {
		super(ID);
		// Passes the perspective id to the base class so the action is offered only in that
		// perspective.
		addRestrictedPerspectiveId("com.belrorex.plugin.crm.customer.perspective.Perspective");
	}

	protected void exec() {

		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients != null && selectedClients.size() > 0) {
			CustContactClient con = null;
			// Only the first selected item is considered.
			IClient c = selectedClients.get(0);
			// A fetch failure is logged and leaves con null, which leads to the failure message
			// below.
			if (c instanceof CustAccountContactClient) {
				try {
					con = ((CustAccountContactClient) c).getCustContact();
				} catch (FetchException e) {
					logger.error("", e);
				}
			}
			if (c instanceof CatSupplierContactClient) {
				try {
					con = ((CatSupplierContactClient) c).getCustContact();
				} catch (FetchException e) {
					logger.error("", e);
				}
			}
			// A direct contact is used as it is, with no fetch.
			if (c instanceof CustContactClient) {
				con = (CustContactClient) c;
			}
			// Reached when the selection is none of the three types or a fetch failed.
			if (con == null) {
				MessageDialog.openInformation(getShell(), "Enable Email",
						"Failed to enable email. Please Contact IT");
				return;
			}
			// The question depends on the current flag: an invalid flag offers enabling, and a
			// valid one offers disabling.
			if (!con.isValidEmail()) {
				if (MessageDialog.openConfirm(getShell(), "Confirm",
						"Are you sure you want to set email to enabled ?")) {

					con.setValidEmail(true);
					MessageDialog.openInformation(getShell(), "Enable Email",
							"Email enabled");

				}
			} else {
				if (MessageDialog.openConfirm(getShell(), "Confirm",
						"This email is already enabled. Disable ?")) {
					con.setValidEmail(false);
					MessageDialog.openInformation(getShell(), "Disable Email",
							"Email Disabled");
				}
			}
		}

	}

	@Override
	public boolean canEnableAction(IClient client) {
		CustContactClient con = null;
		if (client instanceof CustContactClient) {
			con = (CustContactClient) client;
		} else if (client instanceof CatSupplierContactClient) {
			try {
				con = ((CatSupplierContactClient) client).getCustContact();
			} catch (FetchException e) {
				logger.error("", e);
			}
		} else {
			try {
				con = ((CustAccountContactClient) client).getCustContact();
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
		// The action is disabled both when there is no contact and when its email fails the syntax
		// check.
		if (con != null && EmailAddress.isValidSyntaxEmail(con.getEmail())) {
			return true;
		}
		return false;
	}

	private List<Class> selectables = null;

	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustContactClient.class);
			selectables.add(CustAccountContactClient.class);
			selectables.add(CatSupplierContactClient.class);
		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Enable Email";

	}

	@Override
	public String getImageString() {
		return "icons/SMALL/MAIL_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
