package com.belrorex.plugin.catalogue.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cat.CatStickerClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.factory.CatFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** A new pricing rule, a new stock line and a new sticker, as the Add actions hand them to their editors. Needs the seeded MariaDB and a display. */
public class NewRecordGuisTest {

	@Test
	public void newRecordsOpenInTheirEditorsAndReadBack() {
		Shell shell = new Shell(Display.getDefault());
		try {
			PricingRuleGui rule = new PricingRuleGui();
			rule.createContents(new Composite(shell, SWT.NONE));
			rule.setInput(CatFactory.getInstance().createVolatileCatPricingRuleClient());

			SupplierStockGui stock = new SupplierStockGui();
			stock.createContents(new Composite(shell, SWT.NONE));
			stock.setInput(CatFactory.getInstance().createVolatileCatStockClient());
			assertEquals(Long.valueOf(0), ((CatStockClient) stock.getInput()).getQuantityAvail());

			StickerGui sticker = new StickerGui();
			sticker.createContents(new Composite(shell, SWT.NONE));
			sticker.setInput(CatFactory.getInstance().createVolatileCatStickerClient());
			assertEquals(Long.valueOf(0), ((CatStickerClient) sticker.getInput()).getPriority());
		} finally {
			shell.dispose();
		}
	}
}
