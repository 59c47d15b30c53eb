/*
 * Shows product stock in a 600 by 400 dialog; saving writes nothing.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.ProductStockGui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class ProductStockDialog extends BelrorexDialog {

	public ProductStockDialog(Shell parentShell) {
		// No style is passed, so the superclass default applies.
		super(parentShell, new Point(600,400));
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#newGui()
	 */
	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new ProductStockGui();
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#save(com.belrorex.interfaces.IClient)
	 */
	@Override
	public IClient save(IClient daoToSave) {
		// Returns the argument unchanged.
		return daoToSave;
	}

}
