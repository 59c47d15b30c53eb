/*
 * Logs in as employee 3 with role 2 and opens DlgChangePayment on order 2. The answer handler
 * records whether the direct child button labelled "CB" is enabled, then cancels. The finally
 * block restores employee 2 with role 1, disposes the shell and removes the client tag, so later
 * tests run as that user again.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import static com.belrorex.common.test.Dialogs.answer;
import static com.belrorex.common.test.Dialogs.press;
import static org.junit.Assert.assertFalse;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Needs the seeded MariaDB (order 2, jdupont without the dialog's right) and a display. */
public class DlgChangePaymentTest {

	/** A user without the dialog's right cannot take a card payment, which saves the order's payment terms. */
	@Test
	public void cardPaymentIsLockedForAUserWithoutTheRight() throws Exception {
		// The tag groups the objects loaded in this test; removeTag in finally releases it.
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(DlgChangePaymentTest.class);
		Shell shell = new Shell(Display.getDefault());
		UserContextSGS.getInstance().setUser(EmpFactory.getInstance().loadEmpUser(3L, tag), LuFactory.getInstance().loadLuAppComponentRole4Role(2L, tag));
		try {
			OmOrderClient order = OmFactory.getInstance().loadOmOrderPayment(2L, tag);
			DlgChangePayment dialog = new DlgChangePayment(shell);
			// Starts true, so the assertion fails if no "CB" button is found.
			boolean[] cardEnabled = { true };
			answer("Payment Terms Switch", s -> {
				// Only the shell's direct children are scanned; a "CB" button nested in a
				// composite would not be seen.
				for (Control c : s.getChildren())
					if (c instanceof Button && "CB".equals(((Button) c).getText()))
						cardEnabled[0] = c.isEnabled();
				press(s, "Cancel");
			});
			dialog.open(order);
			assertFalse(cardEnabled[0]);
		} finally {
			UserContextSGS.getInstance().setUser(EmpFactory.getInstance().loadEmpUser(2L, tag), LuFactory.getInstance().loadLuAppComponentRole4Role(1L, tag));
			shell.dispose();
			ClientPoolTagger.getInstance().removeTag(tag);
		}
	}
}
