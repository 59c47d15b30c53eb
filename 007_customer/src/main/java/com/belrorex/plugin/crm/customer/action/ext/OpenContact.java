/*
 * Action that opens the contact editing dialog for a selected contact or for the contact of an
 * account-contact link. exec reads the first selected item, unwraps a link to its contact, and
 * opens ContactModifier on it with true as the second constructor argument. Every exception inside
 * exec is logged and otherwise swallowed, and the action is always enabled.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.dialog.ContactModifier;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class OpenContact extends ViewerActionAbstract {
	private static final Logger logger = Logger.getLogger(OpenContact.class);
	public static final String ID = OpenContact.class.getCanonicalName();

	/* The list of accepted classes to treat to perform the action */
	private List<Class> selectables = null;

	public OpenContact() {
		super(ID);
	}

	@Override
	protected void exec() {
		try {
			List<IClient> selectedClients = this.getSelectedClients();
			// Only the first selected item is considered; an empty selection does nothing.
			if (selectedClients == null || selectedClients.size() <= 0) {
				return;
			}

			Object selection = selectedClients.get(0);
			CustContactClient contact = null;

			if (selection instanceof CustContactClient) {
				contact = (CustContactClient) selection;
			} else if (selection instanceof CustAccountContactClient) {
				contact = ((CustAccountContactClient) selection)
						.getCustContact();
			}

			// Items of other types leave contact null, so no dialog opens and nothing is reported.
			if (contact != null) {
				ContactModifier modifier = new ContactModifier(this.getShell(),
						true);

				modifier.openClient(contact);
			}

		} catch (Exception e) {
			logger.error("", e);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built on the first call and cached, so the same list instance is returned afterwards.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustAccountContactClient.class);
			selectables.add(CustContactClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Open Contact";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/OPEN_ACCOUNT_SMALL.png";
	}

	@Override
	public Class getPreferedCandidateClass() {
		return CustAccountContactClient.class;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
