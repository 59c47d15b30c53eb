/*
 * Hosts the product search GUI in an 800 by 600 dialog; saving writes nothing.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.ProductSearchGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class ProductSearchDialog extends BelrorexDialog {

	public ProductSearchDialog(Shell parentShell) {
		super(parentShell, new Point(800,600), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	public ProductSearchDialog(Shell parentShell, int style) {
		// The size stays 800 by 600 whatever style is given.
		super(parentShell,  new Point(800,600), style);
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#newGui()
	 */
	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException  {
		return new ProductSearchGui();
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
