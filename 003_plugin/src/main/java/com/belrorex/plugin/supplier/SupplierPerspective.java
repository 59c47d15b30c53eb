/*
 * Builds the starting layout of the supplier perspective. The editor area stays visible, and
 * because the layout is not fixed, its views can be moved. A folder to the left of the editor
 * holds the supplier search view and the connector search view. A folder below the editor holds
 * the contact view.
 */
package com.belrorex.plugin.supplier;

import com.belrorex.plugin.supplier.view.SupContactView;
import com.belrorex.plugin.supplier.view.SupplierConnectorSearchView;
import com.belrorex.plugin.supplier.view.SuppliersSearchView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class SupplierPerspective implements IPerspectiveFactory{
	public static final String ID = SupplierPerspective.class.getCanonicalName();

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);		
		layout.setFixed(false);
		IFolderLayout left = layout.createFolder(ID+"right",
				IPageLayout.LEFT, 0.3f, IPageLayout.ID_EDITOR_AREA);
		IFolderLayout bottom = layout.createFolder(ID+"bottom",
				IPageLayout.BOTTOM, 0.6f, IPageLayout.ID_EDITOR_AREA);
		left.addView(SuppliersSearchView.ID);
		left.addView(SupplierConnectorSearchView.ID);
		// The contact view ID is joined to this perspective's ID after a colon, in Eclipse's
		// primary:secondary form, so this layout opens an instance of the view bound to that
		// secondary ID.
		bottom.addView(SupContactView.ID+":"+ID);
	}
}
