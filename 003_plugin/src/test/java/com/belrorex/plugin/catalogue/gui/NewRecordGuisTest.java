package com.belrorex.plugin.catalogue.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatStickerClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** A new pricing rule, a new stock line and a new sticker, as the Add actions hand them to their editors. Needs the seeded MariaDB and a display. */
public class NewRecordGuisTest {

	@Test
	public void newRecordsOpenInTheirEditorsAndReadBack() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			PricingRuleGui rule = new PricingRuleGui();
			rule.createContents(new Composite(shell, SWT.NONE));
			rule.setInput(CatFactory.getInstance().createVolatileCatPricingRuleClient());

			SupplierStockGui stock = new SupplierStockGui();
			Composite stockPart = new Composite(shell, SWT.NONE);
			stock.createContents(stockPart);
			stock.setInput(CatFactory.getInstance().createVolatileCatStockClient());
			assertEquals(Long.valueOf(0), ((CatStockClient) stock.getInput()).getQuantityAvail());
			// New Supplier is checked for a new stock line: the phone typed goes to the new supplier
			for (Control c : stockPart.getChildren())
				if (c instanceof Group && "New Supplier".equals(((Group) c).getText()))
					((Text) ((Group) c).getChildren()[1]).setText("01 23 45 67 89");
			assertEquals("01 23 45 67 89", ((CatStockClient) stock.getInput()).getCatSupplier().getMainPhone());

			StickerGui sticker = new StickerGui();
			sticker.createContents(new Composite(shell, SWT.NONE));
			sticker.setInput(CatFactory.getInstance().createVolatileCatStickerClient());
			assertEquals(Long.valueOf(0), ((CatStickerClient) sticker.getInput()).getPriority());
		} finally {
			shell.dispose();
		}
	}

	/** The product view takes a new product as Add Product makes it, the product-local that it shows as given, and not its bare product, which it could not show. */
	@Test
	public void theProductViewTakesANewProductAsItCanShowIt() throws Exception {
		CatProductLocalClient product = CatFactory.getInstance().createVolatileCatProductLocalClient();
		assertTrue(new ProductGui().isValidCandidateInput(product));
		assertFalse(new ProductGui().isValidCandidateInput(product.getCatProduct()));
	}

	/** The sticker editor cleared after showing a sticker holds none, and leaves that sticker as it was. */
	@Test
	public void aClearedStickerEditorLeavesTheStickerShownBefore() {
		Shell shell = new Shell(Display.getDefault());
		try {
			StickerGui gui = new StickerGui();
			gui.createContents(new Composite(shell, SWT.NONE));
			CatStickerClient promo = CatFactory.getInstance().loadCatSticker(1L, ClientPoolTagger.getInstance().getGenericTag());
			gui.setInput(promo);
			gui.setInput(null);
			assertNull(gui.getInput());
			assertEquals("Promo", promo.getName());
		} finally {
			shell.dispose();
		}
	}
}
