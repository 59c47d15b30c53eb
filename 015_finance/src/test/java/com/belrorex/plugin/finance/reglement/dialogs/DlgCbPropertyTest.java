/*
 * Drives DlgCbProperty for payment 3 through the Dialogs helpers. answer, set before open, tells
 * what to do once the shell with that title appears. There it presses the check button,
 * acknowledges the INFORMATION box, reads the status text and closes. The finally block removes
 * the seeded link and resets the fraud fields, so a rerun starts from the same data.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import static com.belrorex.common.test.Dialogs.answer;
import static com.belrorex.common.test.Dialogs.press;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import stubs.backend.Store;

/** Needs the seeded MariaDB (order 2, CB payment 3 not sent to the fraud check) and a display. */
public class DlgCbPropertyTest {

	/** Once the check is done, the dialog shows the payment as sent to it. */
	@Test
	public void aDoneCheckIsShown() throws Exception {
		System.setProperty("belrorex.user", "admin");
		// Links payment 3 to order 2 with amount 0 before the dialog opens; the finally block
		// deletes this row.
		Store.get().execute("INSERT INTO OM_PaymentMap (AmountUsed, OmOrderId, OmPaymentReceivedId) VALUES (0, ?, ?)", 2L, 3L);
		Shell shell = new Shell(Display.getDefault());
		DlgCbProperty dialog = new DlgCbProperty(shell, SWT.NONE, 3L);
		String[] status = { null };
		answer("CB Property", s -> {
			// Set before the press, so the information box that the check raises is answered with
			// Ok.
			answer("INFORMATION", t -> press(t, "Ok"));
			press(s, "Check Fianet Agreement");
			try {
				// The status field is private, so it is read by reflection; the array carries the
				// value out of the lambda.
				Field field = DlgCbProperty.class.getDeclaredField("fiaRequestStatusField");
				field.setAccessible(true);
				status[0] = ((Text) field.get(dialog)).getText();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			s.close();
		});
		try {
			dialog.open();
		} finally {
			Store.get().execute("DELETE FROM OM_PaymentMap WHERE OmOrderId = ? AND OmPaymentReceivedId = ?", 2L, 3L);
			// Resets the fields the check writes, so a second run starts from a payment not yet
			// sent.
			Store.get().execute("UPDATE OM_PaymentReceived SET FiaStatut = ?, FiaEvaluation = ? WHERE PaymentReceivedId = ?", "", -1, 3L);
			shell.dispose();
		}
		assertEquals("Sent", status[0]);
	}
}
