/*
 * Builds the starting layout of the catalogue perspective: it hides the editor area and splits the
 * window into three folders that hold the catalogue views. The left folder is placed against the
 * hidden editor area, the centre folder to the right of the left one, and the bottom folder under
 * the centre one. Views of the package opened later can land in these folders through the
 * placeholders.
 */
package com.belrorex.plugin.catalogue.perspective;

import com.belrorex.plugin.catalogue.view.BasicTree;
import com.belrorex.plugin.catalogue.view.ImportLogs;
import com.belrorex.plugin.catalogue.view.Manufacturer;
import com.belrorex.plugin.catalogue.view.PricingRuleTree;
import com.belrorex.plugin.catalogue.view.ProductFavorite;
import com.belrorex.plugin.catalogue.view.ProductSearchView;
import com.belrorex.plugin.catalogue.view.PushProduct;
import com.belrorex.plugin.catalogue.view.SupplierCategorySearchView;
import com.belrorex.plugin.catalogue.view.UnkownSupplierManufacturerMapping;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Catalogue: trees (basic tree, manufacturers, pricing rules) on the left, product searches in the
 * middle, favorites and logs below.
 */
public class Catalogue implements IPerspectiveFactory {

	/**
	 * The perspective id is the class's canonical name, so it follows the class if the class is
	 * renamed or moved.
	 */
	public static final String ID = Catalogue.class.getCanonicalName();

	/**
	 * Prefix shared by the view ids; with "*:*" appended it matches any view whose id starts with
	 * it, whatever its secondary id.
	 */
	public static final String PH_ID = "com.belrorex.plugin.catalogue.view.";

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		// The editor area stays hidden but is still the reference part that the left folder is
		// split from.
		layout.setEditorAreaVisible(false);
		layout.setFixed(false);

		IFolderLayout left = layout.createFolder("CatLeft", IPageLayout.LEFT, 0.3f, editorArea);
		IFolderLayout center = layout.createFolder("CatCenter", IPageLayout.RIGHT, 0.3f, "CatLeft");
		// The bottom folder is split from CatCenter, not from the whole page, so it spans only the
		// centre column and not the left trees.
		IFolderLayout bottom = layout.createFolder("CatBottom", IPageLayout.BOTTOM, 0.7f, "CatCenter");

		// All three folders carry the same placeholder pattern.
		left.addPlaceholder(PH_ID + "*:*");
		center.addPlaceholder(PH_ID + "*:*");
		bottom.addPlaceholder(PH_ID + "*:*");

		left.addView(BasicTree.ID);
		left.addView(Manufacturer.ID);
		left.addView(PricingRuleTree.ID);
		left.addView(UnkownSupplierManufacturerMapping.ID);
		center.addView(ProductSearchView.ID);
		center.addView(SupplierCategorySearchView.ID);
		center.addView(PushProduct.ID);
		bottom.addView(ProductFavorite.ID);
		bottom.addView(ImportLogs.ID);
	}
}
