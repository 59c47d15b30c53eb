/*
 * Opens the supplier form on a composite inside a bare shell and loads a supplier into it. It then
 * types a phone number into the Text part whose id is the form's ID plus "phone". Disposing the
 * shell in finally releases the widgets even when the check fails.
 */
package com.belrorex.plugin.catalogue.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** The supplier dialog's form on supplier 2 (Distri Pro). Needs the seeded MariaDB and a display. */
public class SupplierGuiTest {

	@Test
	public void aPhoneTypedInTheFormGoesBackIntoTheSupplier() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			SupplierGui gui = new SupplierGui();
			gui.createContents(new Composite(shell, SWT.NONE));
			gui.setInput(CatFactory.getInstance().loadCatSupplier(2L, ClientPoolTagger.getInstance().getGenericTag()));
			for (GuiPartToControl part : gui.getGuiPartsToControl())
				if (part.getPartId().equals(SupplierGui.ID + "phone"))
					((Text) part.getPart()).setText("0472999999");
			// The check reads the form's input object, not the field, so it passes only if typing
			// alone, with no save, updates the bound supplier.
			assertEquals("0472999999", ((CatSupplierClient) gui.getInput()).getMainPhone());
		} finally {
			shell.dispose();
		}
	}
}
