/*
 * Hosts an OrdersToSourceGui, and its cancelUpdate and save do nothing and return null.
 * ProductsToSource opens this view by its ID and then calls repaint on it to refresh it.
 */
package com.belrorex.plugin.achat.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.gui.OrdersToSourceGui;

public class OrdersToSource extends BelrorexView {

	public static final String ID = OrdersToSource.class.getCanonicalName();

	@Override
	public IGuiBelrorex newGui() {
		return new OrdersToSourceGui();
	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		// The view keeps no editable record, so there is nothing to restore.
		return null;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

}
