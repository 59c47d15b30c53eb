/*
 * Backs the supplier invoices list view, which creates its GUI once and reuses it; cancel and save
 * do nothing and return null.
 */
package com.belrorex.plugin.finance.supplier.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.supplier.gui.SupplierInvoicesGui;

public class SupplierInvoices extends BelrorexView {

	public static final String	ID	= SupplierInvoices.class.getCanonicalName();

	private SupplierInvoicesGui supplierInvoicesGui = null;

	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	/**
	 * Synchronized so two concurrent calls cannot each build a GUI; every later call returns the
	 * same instance.
	 */
	public synchronized IGuiBelrorex newGui() {
		if(supplierInvoicesGui == null) {
			supplierInvoicesGui = new SupplierInvoicesGui();
		}
		return supplierInvoicesGui;
	}

	public IClient save(IClient daoToSave) {
		return null;
	}

}
