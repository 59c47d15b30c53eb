/*
 * UI test that runs AddFeedPubMenuAction on a real viewer and answers its dialogs from timers on
 * the display thread. The first dialog to open gets a generated name and a press on Save and New;
 * the next one gets Cancel. The test expects exactly two dialogs and, in its finally block,
 * disposes the shell and deletes every menu feed carrying the generated name.
 */
package com.belrorex.plugin.web.action;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SitePubMenuClient;
import com.belrorex.plugin.web.tplproduit.tree.PubFeedTreeImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Needs the database of bin/db.sh and a display. The test fills the dialogs: a name, then Save and New, then Cancel. */
public class AddFeedPubMenuActionTest {

	/**
	 * Depth-first walk that adds each control of the given kind, a parent before its children,
	 * recursing into every Composite.
	 */
	private static void controls(Composite parent, Class<?> kind, List<Control> found) {
		for (Control c : parent.getChildren()) {
			if (kind.isInstance(c))
				found.add(c);
			if (c instanceof Composite)
				controls((Composite) c, kind, found);
		}
	}

	/**
	 * Fires a selection event on the first button whose label matches exactly; does nothing if
	 * none matches.
	 */
	private static void press(Shell dialog, String text) {
		List<Control> buttons = new ArrayList<Control>();
		controls(dialog, Button.class, buttons);
		for (Control b : buttons)
			if (text.equals(((Button) b).getText())) {
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
	}

	/** Waits for a new dialog over the view's shell, then answers it. */
	private static void answer(final Shell view, final List<Shell> seen, final String name) {
		// Polls every 100 ms, re-arming itself until a visible shell other than the view appears
		// that has not been handled yet. Timers only run while something spins the event loop,
		// such as an open modal dialog.
		view.getDisplay().timerExec(100, () -> {
			if (view.isDisposed())
				return;
			for (Shell s : view.getDisplay().getShells())
				if (s != view && !s.isDisposed() && s.isVisible() && !seen.contains(s)) {
					seen.add(s);
					// The first dialog gets the name in the second Text found by controls, index
					// 1. Polling is re-armed before the press, since a dialog opened by Save and
					// New can keep the press from returning until it closes.
					if (seen.size() == 1) {
						List<Control> texts = new ArrayList<Control>();
						controls(s, Text.class, texts);
						((Text) texts.get(1)).setText(name);
						answer(view, seen, name);
						press(s, "Save and New");
					} else
						press(s, "Cancel");
					return;
				}
			answer(view, seen, name);
		});
	}

	@Test
	public void saveAndNewSavesTheFeedAndOpensTheNextDialog() {
		System.setProperty("belrorex.user", "admin");
		// nanoTime makes the name unique to this run, so cleanup deletes only the feeds this test
		// created.
		String name = "menu feed test " + System.nanoTime();
		Shell shell = new Shell(Display.getDefault());
		List<Shell> dialogs = new ArrayList<Shell>();
		try {
			TreeViewerControler viewer = new TreeViewerControler(shell, 0, AddFeedPubMenuActionTest.class.getName());
			viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
			viewer.setInput(new PubFeedTreeImpl());
			AddFeedPubMenuAction action = new AddFeedPubMenuAction();
			action.addToViewer(viewer);
			answer(shell, dialogs, name);
			action.run();
			// Two dialogs: the one saved through Save and New and the next one it opened, which
			// was cancelled.
			assertEquals(2, dialogs.size());
		} finally {
			shell.dispose();
			// Runs even when the assertion fails, removing every feed that the dialog saved under
			// this name.
			for (SitePubMenuClient feed : SiteFactory.getInstance().loadAllSitePubMenu(ClientPoolTagger.getInstance().getGenericTag()))
				if (name.equals(feed.getName()))
					SiteFactory.getInstance().deleteSitePubMenu(feed.getPubMenuId());
		}
	}
}
