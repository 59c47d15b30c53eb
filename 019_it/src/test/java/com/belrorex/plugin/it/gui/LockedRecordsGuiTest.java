/*
 * Checks that the locked records table shows, for a lock it opens, the values the test expects in
 * its fourth and fifth columns, the fifth being the part of the session string after the "@".
 */
package com.belrorex.plugin.it.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.factory.PabxFactory;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

public class LockedRecordsGuiTest {

	@Test
	public void aLockShowsTheUserAndTheWebServiceIdOfItsSession() {
		Shell shell = new Shell(Display.getDefault());
		PabxFactory.getInstance().openLock("it.test.Order", "12", "jdupont@wss-12");
		try {
			LockedRecordsGui gui = new LockedRecordsGui();
			gui.createContents(shell);
			TableItem row = null;
			for (TableItem item : OpenedSessionsGuiTest.table(shell).getItems())
				row = item.getText(0).equals("it.test.Order") ? item : row;
			assertEquals("3", row.getText(3));
			assertEquals("wss-12", row.getText(4));
		} finally {
			// The lock is released in finally so that it does not outlive the test.
			PabxFactory.getInstance().releaseLock("it.test.Order", "12", "jdupont@wss-12");
			shell.dispose();
		}
	}
}
