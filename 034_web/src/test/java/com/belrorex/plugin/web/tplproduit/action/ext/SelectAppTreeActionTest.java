package com.belrorex.plugin.web.tplproduit.action.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.test.Dialogs;
import com.belrorex.data.cat.CatAppTreeClient;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/** Needs the database of bin/db.sh, with the shipped seed (Shop > Catalogue > Network, Printing, ...), and a display. */
public class SelectAppTreeActionTest {

	private Shell window;

	/** Runs the action as its callers do, answering its picker with the menu at that place under Catalogue, OK or Cancel. */
	private void pick(SelectAppTreeAction action, final int menu, final String button) {
		Dialogs.answer(s -> s.getParent() == window, s -> {
			Tree tree = Dialogs.find(s, Tree.class);
			TreeItem catalogue = tree.getItem(0).getItem(0);
			// opened as a click on its expander opens it
			Event expand = new Event();
			expand.item = catalogue;
			tree.notifyListeners(SWT.Expand, expand);
			tree.setSelection(catalogue.getItem(menu));
			Dialogs.press(s, button);
		});
		// the picker opens on the active window, as on the program's
		window.forceActive();
		while (Display.getDefault().readAndDispatch())
			;
		action.run();
	}

	/** Its record, the name a caller shows. */
	private static String picked(SelectAppTreeAction action) {
		return ((CatAppTreeClient) action.getSelectedClients().get(0)).getName();
	}

	/**
	 * The coupon's target Apptree and the Search Product view's Web tab: the menu picked is what the
	 * action gives them, a second pick changes it and a cancelled one keeps it; a new action's picker
	 * cancelled gives none ("No Apptree selected: Cancel").
	 */
	@Test
	public void theMenuPickedIsWhatTheCallersGet() {
		System.setProperty("belrorex.user", "admin");
		window = new Shell(Display.getDefault());
		window.open();
		try {
			SelectAppTreeAction action = new SelectAppTreeAction();
			action.setViewer(null);
			pick(action, 0, "OK");
			assertEquals("Network", picked(action));
			pick(action, 1, "OK");
			assertEquals("Printing", picked(action));
			pick(action, 0, "Cancel");
			assertEquals("Printing", picked(action));
			SelectAppTreeAction cancelled = new SelectAppTreeAction();
			cancelled.setViewer(null);
			pick(cancelled, 0, "Cancel");
			assertTrue(cancelled.getSelectedClients().isEmpty());
		} finally {
			window.dispose();
		}
	}
}
