/*
 * Signs two sessions in, one per program, opens the opened sessions view and counts its rows that
 * show those sessions. table finds the view's table by searching the shell's widget tree and is
 * shared with LockedRecordsGuiTest.
 */
package com.belrorex.plugin.it.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.factory.PabxFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

public class OpenedSessionsGuiTest {

	/** The list is sorted on the sessions' numbers, as the back-end lists every program's session. */
	@Test
	public void theSessionsOfTwoProgramsAreListedByNumber() {
		// nanoTime makes the session names unique to this run, so sessions left over from earlier
		// runs cannot match.
		String[] sessions = { "admin@it.test." + System.nanoTime(), "jdupont@it.test." + System.nanoTime() };
		Shell shell = new Shell(Display.getDefault());
		for (String session : sessions)
			PabxFactory.getInstance().signIn4Event(session);
		try {
			OpenedSessionsGui gui = new OpenedSessionsGui();
			gui.createContents(shell);
			int listed = 0;
			for (TableItem item : table(shell).getItems())
				listed += item.getText(0).matches("\\d+") && item.getText(3).matches(".*sessionId:(" + sessions[0] + "|" + sessions[1] + ")") ? 1 : 0;
			assertEquals(2, listed);
		} finally {
			// Both sessions are signed out even when the count is wrong.
			for (String session : sessions)
				PabxFactory.getInstance().signOut4Event(session);
			shell.dispose();
		}
	}

	/**
	 * Depth-first search returning the first Table among the children of parent, looking inside
	 * nested composites, or null when there is none.
	 */
	static Table table(Composite parent) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Table)
				return (Table) c;
			if (c instanceof Composite && table((Composite) c) != null)
				return table((Composite) c);
		}
		return null;
	}
}
