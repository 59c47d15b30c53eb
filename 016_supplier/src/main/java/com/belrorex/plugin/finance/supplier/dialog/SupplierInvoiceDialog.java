/*
 * Wraps a supplier invoice detail form in a base dialog given the point 600,800; newGui builds the
 * form with a null argument and keeps it in gui, and save returns null and does nothing else.
 */
package com.belrorex.plugin.finance.supplier.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.supplier.gui.SupplierInvoiceDetailGui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class SupplierInvoiceDialog extends BelrorexDialog {

	private SupplierInvoiceDetailGui gui;
	
	public SupplierInvoiceDialog(Shell parentShell){
		super(parentShell,new Point(600,800));
	}
	
	
	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		gui = new SupplierInvoiceDetailGui(null);
		return gui;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}
	

}
