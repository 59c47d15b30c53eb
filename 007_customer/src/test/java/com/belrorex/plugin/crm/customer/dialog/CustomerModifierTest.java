/*
 * Three checks on the customer edit dialog for account 3. Typed web URL and street values are
 * saved with the account. A parc added and then removed is first inserted, then deleted. Parc
 * edits made in a cancelled dialog are not stored when the account is saved later. Each test
 * restores its rows or values in finally.
 */
package com.belrorex.plugin.crm.customer.dialog;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustParcClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: account 3 is a seeded account with its own address. */
public class CustomerModifierTest {

	@Test
	public void theDialogSavesTheValuesTypedIntoTheAccountAndItsAddress() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		Shell shell = new Shell(Display.getDefault());
		CustAccountClient account = CustFactory.getInstance().loadCustAccount(3, tag);
		// Both old values are kept so finally can write them back.
		String url = account.getWebUrl(), street = account.getCurrentAddresse().getStreet1();
		String typed = "www.typed-" + System.nanoTime() + ".example";
		try {
			account.setWebUrl(typed);
			account.getCurrentAddresse().setStreet1("1 typed street");
			new CustomerModifier(shell, true).save(account);

			CustAccountClient stored = CustFactory.getInstance().loadCustAccount(3, ClientPoolTagger.getInstance().createClientTag(getClass()));
			assertEquals(typed, stored.getWebUrl());
			assertEquals("1 typed street", stored.getCurrentAddresse().getStreet1());
		} finally {
			account.setWebUrl(url);
			account.getCurrentAddresse().setStreet1(street);
			CustFactory.getInstance().saveCustAccount(account, null, 1, tag);
			shell.dispose();
		}
	}

	/** Edit Customer > Parc "+" then OK, then "-" then OK: the parc is stored with the account, then deleted. */
	@Test
	public void theDialogStoresTheParcAddedAndDeletesTheOneTakenOut() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		Shell shell = new Shell(Display.getDefault());
		try {
			// fetchCustParcs loads the account with its parcs, so the added parc joins the stored
			// list.
			CustAccountClient account = CustFactory.getInstance().fetchCustParcs(3L, tag);
			CustParcClient parc = CustFactory.getInstance().createVolatileCustParcClient();
			// Parc 4 on account 3 is what the counts below select on.
			parc.setParc(4L);
			account.addCustParc(parc);
			new CustomerModifier(shell, true).save(account);
			assertEquals(1, Store.get().count(CustParcClient.class, "CustAccountId = ? AND Parc = ?", 3L, 4L));

			account = CustFactory.getInstance().fetchCustParcs(3L, tag);
			// The added parc is expected to be last in the newly fetched list.
			account.removeCustParc(account.getCustParcs().get(account.getCustParcs().size() - 1));
			new CustomerModifier(shell, true).save(account);
			assertEquals(0, Store.get().count(CustParcClient.class, "CustAccountId = ? AND Parc = ?", 3L, 4L));
		} finally {
			// Deletes the parc even if the second save never ran.
			Store.get().execute("DELETE FROM CUST_Parc WHERE CustAccountId = ? AND Parc = ?", 3L, 4L);
			shell.dispose();
		}
	}

	/** Edit Customer > Parc "-" and "+", Cancel, then the account saved elsewhere (Flag Address, level 1): the stored parcs stay. */
	@Test
	public void aCancelledDialogLeavesTheParcsAsStored() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		// A parc 6 row is inserted directly, so the dialog has a stored parc to remove.
		Store.get().execute("INSERT INTO CUST_Parc (CustAccountId, Parc) VALUES (?, ?)", 3L, 6L);
		final Shell shell = new Shell(Display.getDefault());
		final CustAccountClient account = CustFactory.getInstance().loadCustAccount(3, tag);
		try {
			// newGui is overridden so the dialog shows AccountModifierGui.
			final CustomerModifier dialog = new CustomerModifier(shell, true) {
				public com.belrorex.common.dirtytools.IGuiBelrorex newGui() {
					return new com.belrorex.plugin.crm.customer.gui.AccountModifierGui();
				}
			};
			account.setCustParcs(null);
			// Runs inside the dialog's event loop half a second after open. It removes the first
			// parc, adds a new volatile one, and always closes the shell, which acts as Cancel.
			// Any exception is rethrown unchecked after the close.
			Display.getDefault().timerExec(500, () -> {
				try {
					account.removeCustParc(account.getCustParcs().get(0));
					account.addCustParc(CustFactory.getInstance().createVolatileCustParcClient());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				} finally {
					dialog.getShell().close();
				}
			});
			dialog.open(account);
			// Saving the account outside the dialog after the cancel must still leave exactly one
			// stored parc, the seeded parc 6.
			CustFactory.getInstance().saveCustAccount(account, 2L, 1, tag);
			assertEquals(1, Store.get().count(CustParcClient.class, "CustAccountId = ?", 3L));
			assertEquals(1, Store.get().count(CustParcClient.class, "CustAccountId = ? AND Parc = ?", 3L, 6L));
		} finally {
			// Removes every parc of account 3, seeded or not, and clears the parc list on the
			// shared account object.
			Store.get().execute("DELETE FROM CUST_Parc WHERE CustAccountId = ?", 3L);
			account.setCustParcs(null);
			shell.dispose();
		}
	}
}
