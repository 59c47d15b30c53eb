/*
 * Fills an unsaved deposit with two unsaved payments of 10 each and places it in the dialog's
 * private input field by reflection. It then checks that removeVolatiles leaves the deposit's
 * payment list empty. The test writes nothing to the database, and only the shell needs disposing.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import static org.junit.Assert.assertTrue;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;

import java.lang.reflect.Field;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Needs a display (the build runs under Xvfb). */
public class DlgPaymentGroupDepositTest {

	/** Closing without saving (Cancel of "Link Wire with Order") drops the unsaved payments. */
	@Test
	public void leavingDropsTheUnsavedPayments() throws Exception {
		System.setProperty("belrorex.user", "admin");
		Shell shell = new Shell(Display.getDefault());
		try {
			DlgPaymentGroupDeposit dialog = new DlgPaymentGroupDeposit(shell);
			OmGroupDepositClient deposit = OmFactory.getInstance().createVolatileOmGroupDeposit();
			for (int i = 0; i < 2; i++) {
				OmPaymentReceivedClient payment = OmFactory.getInstance().createVolatileOmPaymentReceived();
				payment.setMontantPayment(10.0);
				deposit.addOmPaymentReceived(payment);
			}
			// input is private, so reflection gives the dialog the deposit that removeVolatiles is
			// expected to empty.
			Field input = DlgPaymentGroupDeposit.class.getDeclaredField("input");
			input.setAccessible(true);
			input.set(dialog, deposit);
			dialog.removeVolatiles();
			assertTrue(deposit.getOmPaymentReceiveds().isEmpty());
		} finally {
			shell.dispose();
		}
	}
}
