/*
 * Two checks on the HQL feed editor, one on layout and one on the preview. The recursive helpers
 * search a widget tree depth first for the first Tree, or the first Button with a given label, and
 * return null when there is none. One test lays the editor out at 800 by 600 and compares button
 * bounds. The other loads the first seeded HQL feed, runs the first action and reads the preview
 * rows.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/** Needs the database of bin/db.sh, with the shipped seed (the HQL feed Best sellers, online products), and a display. */
public class PubHqlGuiTest {

	private static Tree tree(Composite parent) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Tree)
				return (Tree) c;
			// A match inside a nested composite is searched twice, once to test and once to
			// return; both calls give the same widget because nothing changes between them.
			if (c instanceof Composite && tree((Composite) c) != null)
				return tree((Composite) c);
		}
		return null;
	}

	private static Button button(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			// text is the receiver of equals, so it must not be null.
			if (c instanceof Button && text.equals(((Button) c).getText()))
				return (Button) c;
			if (c instanceof Composite && button((Composite) c, text) != null)
				return button((Composite) c, text);
		}
		return null;
	}

	@Test
	public void theAssistButtonStandsBesideTheExpertBox() {
		System.setProperty("belrorex.user", "admin");
		Shell shell = new Shell();
		shell.setLayout(new FillLayout());
		try {
			// The editor goes in a child composite that the shell's FillLayout sizes.
			new PubHqlGui().createContents(new Composite(shell, SWT.NONE));
			shell.setSize(800, 600);
			// Laying out all descendants gives real bounds; widgets that were never laid out
			// report zero sizes.
			shell.layout(true, true);
			Rectangle expert = button(shell, ".").getBounds(), assist = button(shell, "Assist").getBounds();
			assertTrue(assist.width > 0);
			// Assist must start at or right of the expert button's right edge: with expert at x
			// 500 and width 20, assist.x must be 520 or more.
			assertTrue(assist.x >= expert.x + expert.width);
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void thePreviewShowsTheReferenceNameAndPriceOfEachProductFound() {
		System.setProperty("belrorex.user", "admin");
		Shell shell = new Shell();
		try {
			PubHqlGui gui = new PubHqlGui();
			gui.createContents(new Composite(shell, SWT.NONE));
			gui.setInput(SiteFactory.getInstance().loadAllSitePubHql(ClientPoolTagger.getInstance().getGenericTag()).get(0));
			// Action 0 is taken to be the preview.
			gui.getActions().get(0).run();
			Tree preview = tree(shell);
			assertTrue(preview.getItemCount() > 0);
			for (TreeItem row : preview.getItems())
				for (int column = 0; column < 4; column++)
					assertFalse(row.getText(column).isEmpty());
		} finally {
			shell.dispose();
		}
	}
}
