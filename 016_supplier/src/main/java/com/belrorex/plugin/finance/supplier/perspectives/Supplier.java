/*
 * Builds a perspective's initial layout with the editor area hidden and three view folders:
 * supplier invoices on the left, the invoice detail view at the top right, and a buy order search
 * view below it. The dirty-state methods do nothing, and isDirty always returns false.
 */
package com.belrorex.plugin.finance.supplier.perspectives;

import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.plugin.finance.supplier.view.SupplierInvoiceDetail;
import com.belrorex.plugin.finance.supplier.view.SupplierInvoices;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Supplier implements IPerspectiveFactory, IDirtyState{

	@Override
	public void createInitialLayout(IPageLayout wLayout) {
		String editorArea = wLayout.getEditorArea();

		wLayout.setEditorAreaVisible(false);
		wLayout.setFixed(false);
		IFolderLayout wLeftFolder = wLayout.createFolder( "SupplierInvoicePFleft", IPageLayout.LEFT, 1.0f , editorArea); //$NON-NLS-1$
		// With a horizontal split at ratio 0.4, the left folder keeps 40% of its width and this
		// folder takes the other 60%. The next folder then splits that column in half.
		IFolderLayout wRightFolder = wLayout.createFolder( "SupplierInvoicePFright", IPageLayout.RIGHT, 0.4f, "SupplierInvoicePFleft");  //$NON-NLS-1$ //$NON-NLS-2$
		IFolderLayout wRightBottomFolder = wLayout.createFolder( "SupplierInvoicePFbottomright", IPageLayout.BOTTOM, 0.5f, "SupplierInvoicePFright");  //$NON-NLS-1$ //$NON-NLS-2$

		wLeftFolder.addView(SupplierInvoices.ID);
		wRightFolder.addView(SupplierInvoiceDetail.ID);
		wRightBottomFolder.addView("com.belrorex.plugin.achat.view.BuyOrderSearchView");

		// Only the invoice list and detail views are pinned open; the buy order search view can
		// still be closed.
		wLayout.getViewLayout(SupplierInvoices.ID).setCloseable(false);
		wLayout.getViewLayout(SupplierInvoiceDetail.ID).setCloseable(false);
	
	
	}

	@Override
	public void clean() {
		
	}

	@Override
	public void dirty() {
		
	}

	@Override
	public boolean isDirty() {
		
		return false;
	}


	
	

}
