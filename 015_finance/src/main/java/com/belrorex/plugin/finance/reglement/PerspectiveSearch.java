/*
 * Lays out a search page with the editor area hidden. A left-hand folder stacks eight search views
 * from other plugins, named by their full view ids, and a comment folder sits beneath it. Each
 * added view, the comment view included, is then marked non-closable by looking up its id a second
 * time. So every id string appears twice, and the two copies must stay the same.
 */
package com.belrorex.plugin.finance.reglement;

import com.belrorex.common.dirtytools.IDirtyState;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class PerspectiveSearch implements IPerspectiveFactory,IDirtyState {
	/**
	 * Creates the initial layout for a page.
	 */
	public void createInitialLayout(IPageLayout layout) {
	     layout.setEditorAreaVisible (false);
	     layout.setFixed(false);

	     String editorArea = layout.getEditorArea();
	     // The search folder takes 0.2 of the space to the left of the editor area.
	     IFolderLayout folderSearch = layout.createFolder("SearchFolder", IPageLayout.LEFT, 0.2f, editorArea);
	     // The folder is placed relative to "SearchFolder", so it must be created after that
	     // folder and use the same id. A ratio of 0.83 leaves most of the left column's height to
	     // the search views.
	     IFolderLayout folderComment = layout.createFolder("CommentFolder", IPageLayout.BOTTOM, (float)0.83 , "SearchFolder");
	     folderSearch.addView("com.belrorex.plugin.crm.customer.view.CustomerSearchView");	
	     folderSearch.addView("com.belrorex.plugin.crm.customer.view.ContactSearchView");	
	     folderSearch.addView("com.belrorex.plugin.achat.view.BuyOrderDetailSearchView");	
	     folderSearch.addView("com.belrorex.plugin.invoice.view.InvoiceSearchView");	
	     folderSearch.addView("com.belrorex.plugin.order.quotation.views.OrderSearchView");	
	     folderSearch.addView("com.belrorex.plugin.catalogue.view.SupplierSearchView");	
	     folderSearch.addView("com.belrorex.plugin.ccare.view.ReturnSearchView");	
     	folderSearch.addView("com.belrorex.plugin.ccare.view.CancellationSearchView");	
	     //Le view:name:view permet d'identifier la vue 
	     folderComment.addView("com.belrorex.plugin.crm.event.views.CommentView:com.belrorex.plugin.finance.reglement"); 
	     
	     // Each lookup uses the exact id passed to addView above. Changing an id in only one place
	     // breaks the lookup.
	     layout.getViewLayout("com.belrorex.plugin.crm.customer.view.CustomerSearchView").setCloseable(false); 
	     layout.getViewLayout("com.belrorex.plugin.crm.customer.view.ContactSearchView").setCloseable(false); 
	     layout.getViewLayout("com.belrorex.plugin.achat.view.BuyOrderDetailSearchView").setCloseable(false); 
	     layout.getViewLayout("com.belrorex.plugin.invoice.view.InvoiceSearchView").setCloseable(false); 
	     layout.getViewLayout("com.belrorex.plugin.order.quotation.views.OrderSearchView").setCloseable(false); 
	     layout.getViewLayout("com.belrorex.plugin.catalogue.view.SupplierSearchView").setCloseable(false); 
	     layout.getViewLayout("com.belrorex.plugin.ccare.view.ReturnSearchView").setCloseable(false); 
	     layout.getViewLayout("com.belrorex.plugin.ccare.view.CancellationSearchView").setCloseable(false); 
	     layout.getViewLayout("com.belrorex.plugin.crm.event.views.CommentView:com.belrorex.plugin.finance.reglement").setCloseable(false); 
	}
	public void clean() {
		//not used
	}
	public void dirty() {
		//not used
		
	}
	public boolean isDirty() {
		return false;
	}

}
