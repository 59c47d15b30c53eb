/*
 * Lays out a fixed Invoicing perspective for the Eclipse workbench and satisfies IDirtyState
 * without keeping any state. createInitialLayout hides the editor area and places a left folder
 * against it. It splits a right folder off the left one at half its space and gives both folders a
 * wildcard placeholder. It then opens the invoice list views as tabs on the left and the Invoice
 * view on the right. clean and dirty do nothing, so isDirty always returns false.
 */
package com.belrorex.plugin.invoice.perspective;

import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.plugin.invoice.view.Invoice;
import com.belrorex.plugin.invoice.view.InvoiceSearchView;
import com.belrorex.plugin.invoice.view.InvoicesLcrPending;
import com.belrorex.plugin.invoice.view.InvoicesNotPaid;
import com.belrorex.plugin.invoice.view.InvoicesReady;
import com.belrorex.plugin.invoice.view.PartialSourceOrders;
import com.belrorex.plugin.invoice.view.WorkspaceInvoice;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Invoicing implements IPerspectiveFactory, IDirtyState {

	/**
	 * Prefix shared by the invoice view ids. Adding a wildcard primary id and a wildcard secondary
	 * id gives a placeholder that matches views under this prefix opened later, including
	 * multi-instance ones.
	 */
	public static final String PH_ID = "com.belrorex.plugin.invoice.view."; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {

		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		layout.setFixed(true);

		IFolderLayout folderLeft = layout.createFolder(
				"InvoicePFleft", IPageLayout.LEFT, 1.0f, //$NON-NLS-1$
				editorArea);
		IFolderLayout folderRight = layout.createFolder(
				"InvoicePFright", IPageLayout.RIGHT, 0.5f, "InvoicePFleft");
		folderLeft.addPlaceholder(PH_ID + "*" + ":*"); //$NON-NLS-1$ //$NON-NLS-2$
		folderRight.addPlaceholder(PH_ID + "*" + ":*"); //$NON-NLS-1$ //$NON-NLS-2$

		folderLeft.addView(InvoicesReady.ID);
		folderLeft.addView(InvoicesLcrPending.ID);
		folderLeft.addView(InvoicesNotPaid.ID);
		folderLeft.addView(PartialSourceOrders.ID);
		folderLeft.addView(WorkspaceInvoice.ID);
		folderRight.addView(Invoice.ID);
		folderLeft.addView(InvoiceSearchView.ID);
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
