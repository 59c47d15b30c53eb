/*
 * Opens the move-to-group dialog without blocking, selects the second of two seeded groups in its
 * list and presses OK through a subclass. It then checks that the dialog returns that same group
 * object. The find helper walks the widget tree depth first and returns the first List it meets,
 * or null.
 */
package com.belrorex.plugin.crm.customer.gui;

import static org.junit.Assert.assertSame;

import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.util.Arrays;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Runs against the seeded MariaDB: groups 1 and 2 are seeded. */
public class DialogMoveCustAccountToGroupTest {

	@Test
	public void theGroupPickedInTheListIsTheOneTheAccountMovesTo() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		Shell shell = new Shell(Display.getDefault());
		CustGroupClient one = CustFactory.getInstance().loadCustGroup(1L, tag), two = CustFactory.getInstance().loadCustGroup(2L, tag);
		// The anonymous subclass exposes the protected okPressed, so the test can press OK without
		// a click.
		var dlg = new DialogMoveCustAccountToGroup(shell, Arrays.asList(one, two), "Account three") {
			void ok() {
				okPressed();
			}
		};
		// With blocking on, open would wait for the dialog to close and the test could not
		// continue.
		dlg.setBlockOnOpen(false);
		dlg.open();
		List list = find(dlg.getShell());
		list.select(1);
		dlg.ok();

		assertSame(two, dlg.getSelection());
		shell.dispose();
	}

	private static List find(Control control) {
		if (control instanceof List)
			return (List) control;
		if (control instanceof org.eclipse.swt.widgets.Composite)
			for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				List found = find(child);
				if (found != null)
					return found;
			}
		return null;
	}
}
