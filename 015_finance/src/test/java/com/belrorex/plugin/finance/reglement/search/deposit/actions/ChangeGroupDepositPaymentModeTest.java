/*
 * Saves a deposit holding one 40.0 payment in payment mode 2 and puts it in a viewer on a shell so
 * the action has a selection. It then runs Change Payment Mode twice, with scripted answers to its
 * WARNING dialog and its chooser. The first run cancels the chooser, and the stored mode must stay
 * 2. The second run picks "Wire", and the test expects mode 4 on both the deposit and its payment.
 * @After deletes the payment and then the deposit by the kept id.
 */
package com.belrorex.plugin.finance.reglement.search.deposit.actions;

import static com.belrorex.common.test.Dialogs.answer;
import static com.belrorex.common.test.Dialogs.find;
import static com.belrorex.common.test.Dialogs.press;
import static com.belrorex.common.test.Dialogs.selecting;
import static org.junit.Assert.assertEquals;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

import stubs.backend.Store;

/** Change Payment Mode with its dialogs answered; needs the seeded MariaDB and a display (the build runs under Xvfb). */
public class ChangeGroupDepositPaymentModeTest {

	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
	private Long made;

	@After
	public void removeTheDeposit() {
		Store.get().execute("DELETE FROM OM_PaymentReceived WHERE OmGroupDepositId = ?", made);
		Store.get().execute("DELETE FROM OM_GroupDeposit WHERE GroupDepositId = ?", made);
	}

	/**
	 * Reloads the deposit from the database, so each check sees what the action stored rather than
	 * the object held in the test.
	 */
	private long mode(Long depositId) throws Exception {
		return OmFactory.getInstance().loadOmGroupDeposit(depositId, tag).getLuPaymentMode().getPaymentModeId();
	}

	/** Cancel in the mode chooser leaves the deposit as it was; a chosen mode goes to the deposit and its payments. */
	@Test
	public void cancelChangesNothingAndAChosenModeReachesThePayments() throws Exception {
		System.setProperty("belrorex.user", "admin");
		OmGroupDepositClient deposit = OmFactory.getInstance().createVolatileOmGroupDeposit();
		deposit.setLuPaymentMode(LuFactory.getInstance().loadLuPaymentMode(2L, tag));
		OmPaymentReceivedClient payment = OmFactory.getInstance().createVolatileOmPaymentReceived();
		payment.setMontantPayment(40.0);
		payment.setLuPaymentMode(deposit.getLuPaymentMode());
		deposit.getOmPaymentReceiveds().add(payment);
		deposit = OmFactory.getInstance().saveOmGroupDeposit(deposit, null, 1, tag);
		made = deposit.getGroupDepositId();

		Shell shell = new Shell(Display.getDefault());
		try {
			ChangeGroupDepositPaymentMode action = new ChangeGroupDepositPaymentMode();
			action.addToViewer(selecting(shell, deposit));

			// Both dialogs are answered before exec: Ok confirms the warning, and Cancel closes
			// the chooser without a choice.
			answer("WARNING", s -> press(s, "Ok"));
			answer("Deposit Type Chooser", s -> press(s, "Cancel"));
			action.exec();
			assertEquals(2L, mode(made));

			// The answers are registered again for the second exec, and this time the chooser gets
			// a real choice.
			answer("WARNING", s -> press(s, "Ok"));
			answer("Deposit Type Chooser", s -> {
				Combo combo = find(s, Combo.class);
				combo.select(combo.indexOf("Wire"));
				// Calling select on an SWT Combo sends no event, so the Selection event is fired
				// by hand for the dialog's listener to take the choice.
				combo.notifyListeners(SWT.Selection, new Event());
				press(s, "Ok");
			});
			action.exec();
			assertEquals(4L, mode(made));
			// A count of 1 shows that the deposit's one payment followed it to mode 4.
			assertEquals(1, Store.get().count(OmPaymentReceivedClient.class, "OmGroupDepositId = ? AND LuPaymentModeId = 4", made));
		} finally {
			shell.dispose();
		}
	}
}
