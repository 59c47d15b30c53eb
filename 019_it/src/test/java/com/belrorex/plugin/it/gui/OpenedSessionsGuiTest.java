package com.belrorex.plugin.it.gui;

import static org.junit.Assert.assertTrue;

import com.belrorex.data.factory.PabxFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

public class OpenedSessionsGuiTest {

	@Test
	public void aSignedInSessionIsListedByItsId() {
		String session = "it.test." + System.nanoTime();
		Shell shell = new Shell(Display.getDefault());
		PabxFactory.getInstance().signIn4Event(session);
		try {
			OpenedSessionsGui gui = new OpenedSessionsGui();
			gui.createContents(shell);
			boolean listed = false;
			for (TableItem item : table(shell).getItems())
				listed |= item.getText(0).equals(session);
			assertTrue(listed);
		} finally {
			PabxFactory.getInstance().signOut4Event(session);
			shell.dispose();
		}
	}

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
