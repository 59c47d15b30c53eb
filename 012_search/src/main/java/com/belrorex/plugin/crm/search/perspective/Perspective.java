/*
 * Builds the search perspective with no editor area. A left folder holds the search views and a
 * comment folder sits below it. Each view passes through addView, which adds it only when the
 * current user has read rights on that view id and then locks it open. The perspective keeps no
 * unsaved state: clean and dirty do nothing and isDirty reports false.
 */
package com.belrorex.plugin.crm.search.perspective;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.IDirtyState;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspective affichant les vues de recherche des données
 */
public class Perspective implements IPerspectiveFactory, IDirtyState {

	/**
	 * The canonical class name is the perspective id, and it is also appended as the secondary id
	 * of the comment view added to the bottom folder.
	 */
	public static final String ID = Perspective.class.getCanonicalName();

	public void createInitialLayout(IPageLayout layout) {

		layout.setEditorAreaVisible(false);
		layout.setFixed(false);

		// The search folder is split off to the left with ratio 0.2; its id "SearchFolder" is the
		// reference for the comment folder, so it must be created first.
		IFolderLayout top = layout
				.createFolder("SearchFolder", IPageLayout.LEFT, (float)0.2, "org.eclipse.ui.editorss");
		// The comment folder is placed below "SearchFolder" with ratio 0.83, so the search views
		// keep the upper part of that column.
		IFolderLayout download = layout.createFolder("CommentFolder",
				IPageLayout.BOTTOM, 0.83f, "SearchFolder");

		//Affichage de chaque vue si ses droits sont en lecture
		
		addView(layout, top, "com.belrorex.plugin.crm.customer.view.CustomerSearchView");
		// Views are stacked as tabs in this order; a view the user cannot read leaves no gap.
		addView(layout, top, "com.belrorex.plugin.crm.customer.view.ContactSearchView");
		addView(layout, top, "com.belrorex.plugin.crm.event.views.CommentSearchView");
		addView(layout, top, "com.belrorex.plugin.achat.view.BuyOrderDetailSearchView");
		addView(layout, top, "com.belrorex.plugin.invoice.view.InvoiceSearchView");
		addView(layout, top, "com.belrorex.plugin.order.quotation.views.OlineSearchView");
		addView(layout, top, "com.belrorex.plugin.order.quotation.views.OrderSearchView");
		addView(layout, top, "com.belrorex.plugin.crm.customer.view.ParcImmoSearchView");
		addView(layout, top, "com.belrorex.plugin.crm.customer.view.ParcView");
		addView(layout, top, "com.belrorex.plugin.crm.customer.view.ProjectSearchView");
		addView(layout, top, "com.belrorex.plugin.catalogue.view.SupplierSearchView");
		addView(layout, top, "com.belrorex.plugin.achat.view.BuyOrderSearchView");
		addView(layout, top, "com.belrorex.plugin.ccare.view.ResaSearchView");
		addView(layout, top, "com.belrorex.plugin.ccare.view.ReturnSearchView");
		addView(layout, top, "com.belrorex.plugin.ccare.view.CancellationSearchView");
		
		/**
		 * Vue Affichant les Commentaires 
		 */
		addView(layout, download, "com.belrorex.plugin.crm.event.views.CommentView:"+ID);
		
	}

	/**
	 * Permet d'afficher la vue si ses droits sont en lecture
	 */
	private void addView(IPageLayout layout, IFolderLayout folder, String viewId) {
		// The whole id is checked, including any ":" secondary part, so the comment view needs its
		// own right.
		if (UserContextSGS.getInstance().canReadComponent(viewId)) {
			folder.addView(viewId);
			// getViewLayout is called only after addView has placed the view in the layout.
			layout.getViewLayout(viewId).setCloseable(false);
		}
	}


	public void clean() {
	}
	
	public void dirty() {
	}
	
	/**
	 * Always false, so this perspective never reports unsaved changes.
	 */
	public boolean isDirty() {
		return false;
	}

}
