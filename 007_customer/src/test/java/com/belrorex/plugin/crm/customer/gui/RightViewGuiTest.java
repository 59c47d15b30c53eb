/*
 * Saves a new user with no team and an account owned by that user, then shows the account in the
 * view built on a fresh shell. It collects the text of every Text widget and checks that the
 * owner's login is among them. The finally block disposes the shell, then deletes the account's
 * current address, the account and the user, in that order.
 */
package com.belrorex.plugin.crm.customer.gui;

import static org.junit.Assert.assertTrue;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB; the account and its owner are made by the test. */
public class RightViewGuiTest {

	/** A user saved with no team (IT > Add User, no team picked) owns the account shown. */
	@Test
	public void anAccountWhoseOwnerHasNoTeamShowsItsOwner() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		EmpUserClient owner = EmpFactory.getInstance().createVolatileEmpUser();
		owner.setLogin("noteam");
		owner.setFirstName("No");
		owner.setLastName("Team");
		// saveEmpUser returns the stored user, which replaces the volatile one so its id is known
		// for the owner link and the cleanup.
		owner = EmpFactory.getInstance().saveEmpUser(owner, 2L, 0, tag);
		CustAccountClient account = CustFactory.getInstance().createVolatileCustAccountClient();
		account.setName("Owned by a user with no team");
		account.setCurrentOwner(owner);
		account = CustFactory.getInstance().saveCustAccount(account, 2L, 0, tag);
		Shell shell = new Shell(Display.getDefault());
		try {
			RightViewGui gui = new RightViewGui();
			gui.createContents(new Composite(shell, SWT.NONE));
			gui.setInput(account);
			// texts fills the list it is given and returns it, walking every composite depth
			// first.
			List<String> shown = texts(shell, new ArrayList<String>());
			// The collected list is the failure message, so a miss shows what the view did
			// display.
			assertTrue(shown.toString(), shown.contains("noteam"));
		} finally {
			shell.dispose();
			// The address is deleted first because its id is found through the account row, and
			// that row is deleted on the next line.
			Store.get().execute("DELETE FROM CUST_Addresse WHERE AddresseId IN (SELECT CurrentAddresseId FROM CUST_Account WHERE AccountId = ?)", account.getAccountId());
			Store.get().execute("DELETE FROM CUST_Account WHERE AccountId = ?", account.getAccountId());
			Store.get().execute("DELETE FROM EMP_User WHERE UserId = ?", owner.getUserId());
		}
	}

	private static List<String> texts(Control control, List<String> found) {
		if (control instanceof Text)
			found.add(((Text) control).getText());
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				texts(child, found);
		return found;
	}
}
