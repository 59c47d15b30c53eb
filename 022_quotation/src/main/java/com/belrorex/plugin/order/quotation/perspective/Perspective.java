/*
 * Builds the initial quotation layout around the editor area from four folders, adding each view
 * only when the current user may read it. Each ratio is the share given to the top or left side of
 * the split. The list folder takes 22 percent of the width on the left, and the search folder
 * takes the lower 45 percent of that column. The product folder takes the lower 30 percent below
 * the editors, and the details folder takes the right 22 percent of what remains of the editor
 * area.
 */
package com.belrorex.plugin.order.quotation.perspective;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.plugin.order.quotation.views.CatalogView;
import com.belrorex.plugin.order.quotation.views.CommentsView;
import com.belrorex.plugin.order.quotation.views.DocumentsView;
import com.belrorex.plugin.order.quotation.views.FavoritesView;
import com.belrorex.plugin.order.quotation.views.ListQuotationsView;
import com.belrorex.plugin.order.quotation.views.OlineSearchView;
import com.belrorex.plugin.order.quotation.views.OpenQuotationsSearchView;
import com.belrorex.plugin.order.quotation.views.OrderSearchView;
import com.belrorex.plugin.order.quotation.views.ProductDetailsView;
import com.belrorex.plugin.order.quotation.views.ProductsView;
import com.belrorex.plugin.order.quotation.views.QuoteDetailsView;
import com.belrorex.plugin.order.quotation.views.RelatedProductsView;
import com.belrorex.plugin.order.quotation.views.SearchView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Quotation perspective: the order editors in the middle, the quotation list and the catalogue
 * search on the left, product details and comments around them.
 */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = Perspective.class.getCanonicalName();

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		// Parts of this layout may be moved and closed by the user.
		layout.setFixed(false);

		// This folder id is the reference for the folder placed below it, so both strings must
		// match.
		IFolderLayout left = layout.createFolder("QuotationLeft", IPageLayout.LEFT, 0.22f, editorArea);
		addView(left, ListQuotationsView.ID);
		addView(left, FavoritesView.ID);

		IFolderLayout leftBottom = layout.createFolder("QuotationLeftBottom", IPageLayout.BOTTOM, 0.55f, "QuotationLeft");
		addView(leftBottom, SearchView.ID);
		addView(leftBottom, CatalogView.ID);
		addView(leftBottom, OrderSearchView.ID);
		addView(leftBottom, OpenQuotationsSearchView.ID);
		addView(leftBottom, OlineSearchView.ID);

		IFolderLayout bottom = layout.createFolder("QuotationBottom", IPageLayout.BOTTOM, 0.7f, editorArea);
		addView(bottom, ProductsView.ID);
		addView(bottom, RelatedProductsView.ID);
		addView(bottom, QuoteDetailsView.ID);
		addView(bottom, CommentsView.ID);
		addView(bottom, DocumentsView.ID);

		IFolderLayout right = layout.createFolder("QuotationRight", IPageLayout.RIGHT, 0.78f, editorArea);
		addView(right, ProductDetailsView.ID);
	}

	/** Shows the view only if the user may read it. */
	private void addView(IFolderLayout folder, String viewId) {
		// A folder whose views are all refused stays empty.
		if (UserContextSGS.getInstance().canReadComponent(viewId)) {
			folder.addView(viewId);
		}
	}
}
