package com.belrorex.plugin.web.tplproduit.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.eclipse.swt.SWT;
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
			if (c instanceof Composite && tree((Composite) c) != null)
				return tree((Composite) c);
		}
		return null;
	}

	@Test
	public void thePreviewShowsTheReferenceNameAndPriceOfEachProductFound() {
		System.setProperty("belrorex.user", "admin");
		Shell shell = new Shell();
		try {
			PubHqlGui gui = new PubHqlGui();
			gui.createContents(new Composite(shell, SWT.NONE));
			gui.setInput(SiteFactory.getInstance().loadAllSitePubHql(ClientPoolTagger.getInstance().getGenericTag()).get(0));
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
