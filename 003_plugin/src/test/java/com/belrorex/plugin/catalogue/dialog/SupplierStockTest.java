/*
 * Opens the stock editor on the first seeded stock of product 4 and checks that the opened dialog
 * is no taller than the client area of the primary monitor.
 */
package com.belrorex.plugin.catalogue.dialog;

import static org.junit.Assert.assertTrue;

import com.belrorex.common.test.Dialogs;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Edit Stock on the seeded stock of product 4 (GS724T at Distri Pro). Needs a display. */
public class SupplierStockTest {

	@Test
	public void theStockDialogFitsTheScreen() throws Exception {
		// Set inside the test, because this class has no class-level sign-in.
		System.setProperty("belrorex.user", "admin");
		Shell parent = new Shell(Display.getDefault());
		try {
			CatStockClient stock = CatFactory.getInstance().loadCatStocks(4L, ClientPoolTagger.getInstance().getGenericTag()).get(0);
			Point size = Dialogs.openedSize(parent, () -> new SupplierStock(parent).openClient(stock));
			// The measured size goes in the failure message.
			assertTrue(String.valueOf(size), size.y <= parent.getDisplay().getPrimaryMonitor().getClientArea().height);
		} finally {
			parent.dispose();
		}
	}
}
