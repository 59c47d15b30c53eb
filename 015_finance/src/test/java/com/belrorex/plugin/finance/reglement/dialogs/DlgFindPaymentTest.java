/*
 * Holds two tests of DlgFindPayment on order 2, each with its own client tag and shell, released
 * in finally. The first adds card payments 3 and 4, presses Cancel and answers Yes to the warning.
 * It then checks that open returns null, that every payment map left on the order and both
 * payments is stored, and that the stored map count for order 2 is unchanged. The second logs in
 * as employee 3 with role 2 and checks that Save stays disabled after Clear Order.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import static com.belrorex.common.test.Dialogs.answer;
import static com.belrorex.common.test.Dialogs.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.backend.Store;

/** Needs the seeded MariaDB (order 2, CB payments 3 and 4) and a display. */
public class DlgFindPaymentTest {

	/** Cancel, "Yes" to leaving unsaved, undoes every payment ticked on the order. */
	@Test
	public void cancelUndoesEveryUnsavedTick() throws Exception {
		System.setProperty("belrorex.user", "admin");
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(DlgFindPaymentTest.class);
		Shell shell = new Shell(Display.getDefault());
		try {
			OmFactory om = OmFactory.getInstance();
			OmOrderClient order = om.loadOmOrderPayment(2L, tag);
			OmPaymentReceivedClient cb1 = om.loadOmPaymentReceived(3L, tag), cb2 = om.loadOmPaymentReceived(4L, tag);
			DlgFindPayment dialog = new DlgFindPayment(shell);
			answer("Find Payment", s -> {
				dialog.addPayment(cb1);
				dialog.addPayment(cb2);
				// Set before pressing Cancel, so the unsaved-changes warning gets "Yes".
				answer("WARNING", t -> press(t, "Yes"));
				press(s, "Cancel");
			});
			// Counted before open so the stored rows can be compared after the cancel.
			int stored = Store.get().count(OmPaymentMapClient.class, "OmOrderId = 2");
			assertNull(dialog.open(order));
			List<OmPaymentMapClient> left = new ArrayList<OmPaymentMapClient>(order.getOmPaymentMaps());
			left.addAll(cb1.getOmPaymentMaps());
			left.addAll(cb2.getOmPaymentMaps());
			// Every map left must report isIdFetched, so none created by the two addPayment calls
			// may remain on the order or on either payment.
			for (OmPaymentMapClient map : left)
				assertTrue(map.isIdFetched());
			assertEquals(stored, Store.get().count(OmPaymentMapClient.class, "OmOrderId = 2"));
		} finally {
			shell.dispose();
			ClientPoolTagger.getInstance().removeTag(tag);
		}
	}

	/** A user without the write right on the dialog cannot save after Clear Order. */
	@Test
	public void clearOrderLeavesSaveLockedForAUserWithoutTheRight() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(DlgFindPaymentTest.class);
		Shell shell = new Shell(Display.getDefault());
		UserContextSGS.getInstance().setUser(EmpFactory.getInstance().loadEmpUser(3L, tag), LuFactory.getInstance().loadLuAppComponentRole4Role(2L, tag));
		try {
			OmOrderClient order = OmFactory.getInstance().loadOmOrderPayment(2L, tag);
			DlgFindPayment dialog = new DlgFindPayment(shell);
			// Starts true so the test fails if the handler never runs.
			boolean[] saveEnabled = { true };
			answer("Find Payment", s -> {
				press(s, "Clear Order");
				// Read directly from the field, which this test reaches because it shares the
				// dialog's package.
				saveEnabled[0] = dialog.btnValidate.isEnabled();
				press(s, "Cancel");
			});
			dialog.open(order);
			assertFalse(saveEnabled[0]);
		} finally {
			// Puts employee 2 with role 1 back even when the test fails, so later tests run as
			// that user.
			UserContextSGS.getInstance().setUser(EmpFactory.getInstance().loadEmpUser(2L, tag), LuFactory.getInstance().loadLuAppComponentRole4Role(1L, tag));
			shell.dispose();
			ClientPoolTagger.getInstance().removeTag(tag);
		}
	}
}
