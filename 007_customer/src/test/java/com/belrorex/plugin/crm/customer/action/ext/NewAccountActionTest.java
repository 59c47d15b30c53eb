/*
 * Checks that cancelling the new account form leaves its target group in place. It installs a new
 * extension registry that contributes the account form as a GUI opener, and saves a uniquely named
 * empty group. It then opens and activates a window and schedules a timer that closes that
 * window's shells while the form is open. Afterwards the group row is counted and deleted.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.plugin.crm.customer.gui.AccountModifierGui;

import java.io.ByteArrayInputStream;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB; the account form is contributed as 007's plugin.xml does. */
public class NewAccountActionTest {

	/** CRM > an empty group > Create New Account, then Cancel: the group the user picked stays. */
	@Test
	public void aCancelledNewAccountLeavesTheEmptyGroupItWasToJoin() throws Exception {
		Object token = new Object();
		// The private token both creates the registry and is needed to add contributions to it.
		// Once the registry is made the default provider, the action finds AccountModifierGui
		// through the contributed extension.
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		registry.addContribution(new ByteArrayInputStream(("<plugin><extension-point id='belrorexGui' name='g'/>"
				+ "<extension point='com.belrorex.common.belrorexGui'><opener class='" + AccountModifierGui.class.getName()
				+ "'/></extension></plugin>").getBytes()), ContributorFactorySimple.createContributor("com.belrorex.common"), false, null, null, token);
		CustGroupClient group = CustFactory.getInstance().createVolatileCustGroupClient();
		// nanoTime in the name keeps the group unique across runs.
		group.setName("Empty group " + System.nanoTime());
		group = CustFactory.getInstance().saveCustGroup(group, 2L, 0, ClientPoolTagger.getInstance().createClientTag(getClass()));
		// the account form opens on the active window, as on the program's
		Shell window = new Shell(Display.getDefault());
		window.open();
		window.forceActive();
		// Pending events are handled until the queue is empty, so the window is active before the
		// form opens on it.
		while (Display.getDefault().readAndDispatch())
			;
		Runnable cancel = () -> {
			for (Shell s : window.getShells())
				if (!s.isDisposed())
					s.close();
		};
		try {
			// exec blocks in the form's event loop. The timer fires inside that loop after 500 ms
			// and closes the form, which counts as Cancel.
			Display.getDefault().timerExec(500, cancel);
			NewAccountAction action = new NewAccountAction();
			action.setInput(group);
			action.exec();
			assertEquals(1, Store.get().count(CustGroupClient.class, "GroupId = ?", group.getGroupId()));
		} finally {
			// A delay of -1 cancels the timer if it has not fired yet.
			Display.getDefault().timerExec(-1, cancel);
			window.dispose();
			Store.get().execute("DELETE FROM CUST_Group WHERE GroupId = ?", group.getGroupId());
		}
	}
}
