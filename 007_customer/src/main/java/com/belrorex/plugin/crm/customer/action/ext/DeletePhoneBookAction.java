/*
 * Viewer action that deletes the selected phone book entries after a single confirmation. exec
 * builds a text list of every selected entry's phone number and shows it in one confirm dialog. If
 * the user approves, it calls the customer factory's delete once per entry, passing each entry's
 * phone book id. Only phone book entries are offered as selectable classes, and the casts in exec
 * rely on that.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeletePhoneBookAction extends ViewerActionAbstract {

	public static final String ID = DeletePhoneBookAction.class
			.getCanonicalName();
	final static Logger logger = Logger.getLogger(DeletePhoneBookAction.class);

	public DeletePhoneBookAction() {
		super(ID);

	}

	protected void exec() {
		List<IClient> phones = getSelectedClients();
		if (phones != null && phones.size() > 0) {
			// Each number is followed by a newline, so the dialog shows one number per line; two
			// entries "a" and "b" give "a\nb\n".
			String numbers = "";
			for (IClient p : phones) {
				numbers += ((CustPhoneBookClient) p).getPhoneNumber() + "\n";
			}
			if (MessageDialog.openConfirm(
					Display.getCurrent().getActiveShell(), "DELETE",
					"Are you sure you want to delete Phone Number(s):\n"
							+ numbers)) {
				// Deletion happens only after the user confirms; cancelling leaves every entry
				// untouched.
				for (IClient p : phones) {
					CustFactory.getInstance().deleteCustPhoneBook(
							((CustPhoneBookClient) p).getPhoneBookId());
				}

			}
		}

	}

	@Override
	public boolean canEnableAction(IClient client) {
		return true;
	}

	/**
	 * Created lazily on the first call and reused after that.
	 */
	private List<Class> selectables = null;

	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustPhoneBookClient.class);
		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Delete Phone";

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
