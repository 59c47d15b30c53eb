/*
 * Drives the Manage tab form inside a plain shell. Each test sets a product as input, changes
 * controls it finds by part-id suffix, runs the pending display events, and then reads the product
 * back through getInput or validateInput. The cases covered are a product never pushed shown after
 * a pushed one, the promo and bundle boxes, and a category mark that is not a whole number.
 */
package com.belrorex.plugin.catalogue.gui;

import static com.belrorex.common.test.Dialogs.answer;
import static com.belrorex.common.test.Dialogs.press;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** The Manage tab of Product Details, on the seeded MariaDB: the laser printer (local product 3) was pushed in 2024, the switch (4) never. A display is needed. */
public class ProductManageGuiTest {

	@Test
	public void aProductNeverPushedKeepsNoPushDatesOfTheProductShownBefore() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			ProductManageGui gui = new ProductManageGui();
			gui.createContents(new Composite(shell, SWT.NONE));
			// Product 3 is shown first so its push dates fill the form; product 4 has none, and
			// the form must not hand product 3's dates over to it.
			gui.setInput(CatFactory.getInstance().loadCatProductLocal(3L, ClientPoolTagger.getInstance().getGenericTag()));
			gui.setInput(CatFactory.getInstance().loadCatProductLocal(4L, ClientPoolTagger.getInstance().getGenericTag()));
			// the pictures are drawn once the form's events have run
			while (Display.getDefault().readAndDispatch())
				;
			CatProductLocalClient sw = (CatProductLocalClient) gui.getInput();
			// Both push dates of the switch stay null after the pending events have run.
			assertNull(sw.getPushStart());
			assertNull(sw.getPushStop());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void thePromoAndBundleBoxesTickedGoBackIntoTheProduct() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			ProductManageGui gui = new ProductManageGui();
			gui.createContents(new Composite(shell, SWT.NONE));
			gui.setInput(CatFactory.getInstance().loadCatProductLocal(4L, ClientPoolTagger.getInstance().getGenericTag()));
			// Button.setSelection sends no Selection event in SWT; the event loop that follows
			// runs whatever the form has queued before the product is read.
			for (GuiPartToControl part : gui.getGuiPartsToControl())
				if (part.getPartId().endsWith(".promoButton") || part.getPartId().endsWith(".bundleButton"))
					((Button) part.getPart()).setSelection(true);
			while (Display.getDefault().readAndDispatch())
				;
			// The ticked boxes must reach both the local product (promo) and its product (bundle).
			CatProductLocalClient sw = (CatProductLocalClient) gui.getInput();
			assertTrue(sw.isPromo());
			assertTrue(sw.getCatProduct().isBundle());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void aCategoryMarkThatIsNoWholeNumberIsRefused() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			ProductManageGui gui = new ProductManageGui();
			gui.createContents(new Composite(shell, SWT.NONE));
			gui.setInput(CatFactory.getInstance().loadCatProductLocal(3L, ClientPoolTagger.getInstance().getGenericTag()));
			for (GuiPartToControl part : gui.getGuiPartsToControl())
				if (part.getPartId().endsWith(".categoryMark"))
					((Text) part.getPart()).setText("2a");
			while (Display.getDefault().readAndDispatch())
				;
			// An answer that presses OK is set up for the Input Error message before validateInput
			// runs, so the refusal shows up as a false result.
			answer("Input Error", s -> press(s, "OK"));
			assertFalse(gui.validateInput());
		} finally {
			shell.dispose();
		}
	}
}
