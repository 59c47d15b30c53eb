/*
 * Viewer action that opens a new mail addressed to selected contacts, or to the contacts of
 * selected accounts and projects. exec goes through every selection, resolving one main recipient
 * and collecting copy addresses, then passes both to a mailer created by the scheduler's mailer
 * factory. For accounts and projects, parseContacts loads the account contacts and keeps only
 * emails with valid syntax. It takes the first main contact as the main recipient and copies the
 * rest. canEnableAction allows accounts and projects without a check, and allows contacts only
 * when they have a non-empty email.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatSupplierContactClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.mail.EmailAddress;
import com.belrorex.plugin.scheduler.model.MailerFactory;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MailContactAction extends ViewerActionAbstract {

	public static final String ID = MailContactAction.class.getCanonicalName();

	final static Logger logger = Logger.getLogger(MailContactAction.class);

	public MailContactAction() {
		super(ID);
	}

	protected void exec() {
		List<String> copyTo = new ArrayList<String>();
		// Shared across the whole selection: a later direct contact replaces it, while
		// parseContacts fills it only while it is still null.
		CustContactClient main = null;
		for (IClient selected : getSelectedClients()) {
			try {
				if (selected instanceof CustAccountContactClient) {
					main = ((CustAccountContactClient) selected)
							.getCustContact();
				}
				if (selected instanceof CatSupplierContactClient) {
					main = ((CatSupplierContactClient) selected)
							.getCustContact();
				} else if (selected instanceof CustContactClient) {
					// A direct contact becomes the main recipient without the syntax check that
					// account contacts go through.
					main = (CustContactClient) selected;
				} else if (selected instanceof CustAccountClient) {
					List<CustAccountContactClient> accountContacts = CustFactory
							.getInstance().loadCustAccountContact4Account(
									((CustAccountClient) selected)
											.getAccountId(), getClientTag());
					main = parseContacts(copyTo, main, accountContacts);
				} else if (selected instanceof CustProjectClient) {

					List<CustAccountContactClient> accountContacts = CustFactory
							.getInstance().loadCustAccountContact4Account(
									((CustProjectClient) selected)
											.getCustAccount().getAccountId(),
									getClientTag());
					main = parseContacts(copyTo, main, accountContacts);
				}
			} catch (FetchException ex) {
				// A fetch failure for one selection is logged, and the loop continues with the
				// next selection.
				logger.error("", ex);

			}
		}

		// Stops only when nothing was found; a main contact with no copies, or copies with no main
		// contact, still opens a mail.
		if (copyTo.size() < 1 && main == null) {
			GuiUtils.asyncMessageInfo("ERROR",
					"No Valid Email to be used");
			return;
		}

		// Stays null when only copy addresses were found, for example an account none of whose
		// valid-email contacts is flagged main.
		String mainEmail = null;
		if (main != null) {
			mainEmail = main.getEmail();
		}
		// Stays null, not an empty array, when there are no copy addresses.
		String[] copyToArray = (String[]) null;
		if (copyTo.size() != 0) {
			copyToArray = new String[copyTo.size()];

			int i = 0;
			for (String copyElement : copyTo) {
				copyToArray[i] = copyElement;
				i++;
			}
		}

		// The main address may be null here, and the copy array may be null.
		MailerFactory.createMailer().createMail(mainEmail, copyToArray, null,
				null, null, false, false, null);
	}

	/**
	 * Returns main unchanged when the list is null. Example: with main null and contacts A (main,
	 * valid), B (main, valid) and C (invalid email), main becomes A, copyTo gets B's email, and C
	 * is skipped.
	 */
	private CustContactClient parseContacts(List<String> copyTo,
			CustContactClient main,
			List<CustAccountContactClient> accountContacts) throws FetchException {
		if (accountContacts != null) {
			for (CustAccountContactClient accountContact : accountContacts) {
				if (EmailAddress.isValidSyntaxEmail(accountContact
						.getCustContact().getEmail())) {

					// Once main is set, any later main contacts go to the copy list.
					if (main == null && accountContact.isMainContact())
						main = accountContact.getCustContact();
					else
						copyTo.add(accountContact.getCustContact().getEmail());
				}
			}
			return main;
		}
		return main;
	}

	@Override
	public boolean canEnableAction(IClient client) {
		try {
			CustContactClient con = null;
			if (client instanceof CustAccountContactClient) {
				con = ((CustAccountContactClient) client).getCustContact();
			} else if (client instanceof CatSupplierContactClient) {
				con = ((CatSupplierContactClient) client).getCustContact();
			} else if (client instanceof CustContactClient) {
				con = (CustContactClient) client;
			} else if (client instanceof CustAccountClient) {
				// Accounts and projects are enabled without loading their contacts, so exec may
				// still find no valid email.
				return true;
			} else if (client instanceof CustProjectClient) {
				return true;
			}
			if (con.getEmail() != null && !con.getEmail().isEmpty()) {
				return true;
			} else
				return false;

		} catch (Exception e) {
			// Any exception while resolving the contact or reading its email is logged and
			// disables the action.
			logger.error("", e);
			return false;
		}
	}

	/**
	 * Created lazily and filled once with the five accepted client classes.
	 */
	private List<Class> selectables = null;

	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustAccountClient.class);
			selectables.add(CustContactClient.class);
			selectables.add(CustAccountContactClient.class);
			selectables.add(CustProjectClient.class);
			selectables.add(CatSupplierContactClient.class);
		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Mail";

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
