/*
 * Saves a deposit with two payments, 100 and 50, to the database. It then opens the split dialog
 * on that deposit with a scripted answer that moves the first payment across and presses Cancel.
 * The test checks that the deposit handed back still holds both payments, a count of 2 and a total
 * of 150. The @After step deletes by the id kept in made, removing the payments first because they
 * name the deposit through OmGroupDepositId.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import static com.belrorex.common.test.Dialogs.answer;
import static com.belrorex.common.test.Dialogs.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

import stubs.backend.Store;

/** Needs the seeded MariaDB and a display (the build runs under Xvfb). */
public class DlgPaymentGroupDepositSplitTest {

	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
	private Long made;

	@After
	public void removeTheDeposit() {
		Store.get().execute("DELETE FROM OM_PaymentReceived WHERE OmGroupDepositId = ?", made);
		Store.get().execute("DELETE FROM OM_GroupDeposit WHERE GroupDepositId = ?", made);
	}

	/** A payment moved to the new deposit, then Cancel: the deposit is given back as it came. */
	@Test
	public void cancelGivesBackTheDepositAsItCame() throws Exception {
		System.setProperty("belrorex.user", "admin");
		OmGroupDepositClient deposit = OmFactory.getInstance().createVolatileOmGroupDeposit();
		deposit.setLuPaymentMode(LuFactory.getInstance().loadLuPaymentMode(2L, tag));
		for (double amount : new double[] { 100.0, 50.0 }) {
			OmPaymentReceivedClient payment = OmFactory.getInstance().createVolatileOmPaymentReceived();
			payment.setMontantPayment(amount);
			payment.setLuPaymentMode(deposit.getLuPaymentMode());
			deposit.getOmPaymentReceiveds().add(payment);
		}
		// The returned deposit replaces the unsaved one, so the id, the payment to move and the
		// dialog's input all come from what was stored.
		deposit = OmFactory.getInstance().saveOmGroupDeposit(deposit, null, 1, tag);
		made = deposit.getGroupDepositId();
		OmPaymentReceivedClient moved = deposit.getOmPaymentReceiveds().get(0);

		Shell shell = new Shell(Display.getDefault());
		try {
			DlgPaymentGroupDepositSplit dialog = new DlgPaymentGroupDepositSplit(shell);
			// The script is registered before open blocks, and it runs in the dialog of that
			// title. It sets the selection directly, because a press on ">" moves only the
			// selected payment.
			answer("Splitting Group Deposit", s -> {
				dialog.selection = moved;
				press(s, ">");
				press(s, "Cancel");
			});
			OmGroupDepositClient given = dialog.open(deposit, tag);
			assertEquals(2, given.getOmPaymentReceiveds().size());
			assertEquals(Long.valueOf(2), given.getPaymentCount());
			assertEquals(150.0, given.getTotalDeposit(), 0.001);
			// assertSame checks that the moved payment points back at the very object open
			// returned, not at an equal copy.
			assertSame(given, moved.getOmGroupDeposit());
		} finally {
			shell.dispose();
		}
	}
}
