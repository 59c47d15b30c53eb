/*
 * Builds the product spec form in a bare shell, gives it a product loaded through the catalogue
 * factory, and finds the Tree among the shell's direct children to check its rows. The shell is
 * disposed in finally, so a failed assertion leaves no window open.
 */
package com.belrorex.plugin.catalogue.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

/** On the seeded MariaDB: the laser printer (local product 3) has one spec, Print speed 40 ppm. A display is needed. */
public class ProductSpecGuiTest {

	@Test
	public void theSpecsOfTheProductShownAreListed() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			ProductSpecGui gui = new ProductSpecGui();
			gui.createContents(shell);
			gui.setInput(CatFactory.getInstance().loadCatProductLocal(3L, ClientPoolTagger.getInstance().getGenericTag()));
			Tree tree = null;
			for (Control c : shell.getChildren())
				if (c instanceof Tree)
					tree = (Tree) c;
			assertEquals(1, tree.getItemCount());
			// Only column 1 of the single row is checked; it must hold the spec's value.
			assertEquals("40 ppm", tree.getItem(0).getText(1));
		} finally {
			shell.dispose();
		}
	}
}
