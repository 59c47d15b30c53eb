/*
 * Shows a product's prices in a 600 by 400 dialog; saving writes nothing and hands the object
 * back.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.ProductPricesGui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class ProductPricesDialog extends BelrorexDialog {


	/**
	 * No style is passed here, unlike most sibling dialogs.
	 */
	public ProductPricesDialog(Shell parentShell) {
		super(parentShell, new Point(600,400));
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#newGui()
	 */
	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new ProductPricesGui();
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
