/*
 * Drives NewComparatorDialog's save without opening the dialog. An anonymous subclass sets gui
 * from newGui, then save receives a new detail whose account is named. The test reloads the
 * account and its group and requires both to be owned by the signed-in user, the group to be named
 * after the account, and exactly one group to carry that name. The finally block deletes the
 * detail, addresses, account and group the save created.
 */
package com.belrorex.plugin.tools.mktfeed.dialog;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketComparatorDetailClient;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB, signed in as the setting names the user. */
public class NewComparatorDialogTest {

	/** Add New Comparator hands the dialog a new comparator; OK saves it as typed. */
	@Test
	public void aNewComparatorIsOwnedByItsMakerInOneGroupNamedAfterIt() throws Exception {
		// The sign-in setting the class note refers to, set before the dialog is built and the
		// save runs.
		System.setProperty("belrorex.user", "admin");
		Shell shell = new Shell(Display.getDefault());
		MarketComparatorDetailClient detail = MarketFactory.getInstance().createVolatileComparatorDetailClient();
		detail.setCustAccount(CustFactory.getInstance().createVolatileComparator());
		detail.getCustAccount().setName("comparator dialog test");
		CustAccountClient account = (CustAccountClient) new NewComparatorDialog(shell) {
			{
				// The instance initializer runs after the dialog's constructor, so gui exists when
				// save is called even though createContents never runs.
				gui = newGui();
			}
		}.save(detail);
		try {
			Long user = UserContextSGS.getInstance().getSystemUserId();
			assertEquals(user, Store.get().load(CustAccountClient.class, account.getAccountId()).getCurrentOwner().getUserId());
			CustGroupClient group = Store.get().load(CustGroupClient.class, account.getCustGroup().getGroupId());
			assertEquals("comparator dialog test", group.getName());
			assertEquals(user, group.getOwner().getUserId());
			// Counting by name catches a second group created for the same account.
			assertEquals(1, Store.get().count(CustGroupClient.class, "Name = 'comparator dialog test'"));
		} finally {
			shell.dispose();
			Store.get().execute("DELETE FROM MARKET_ComparatorDetail WHERE CustAccountId = ?", account.getAccountId());
			Store.get().execute("DELETE FROM CUST_Addresse WHERE CustAccountId = ?", account.getAccountId());
			Store.get().execute("DELETE FROM CUST_Account WHERE AccountId = ?", account.getAccountId());
			// Also deletes by name, so a group named after the test is removed even if it is not
			// the account's own group.
			Store.get().execute("DELETE FROM CUST_Group WHERE GroupId = ? OR Name = 'comparator dialog test'", account.getCustGroup().getGroupId());
		}
	}
}
