/*
 * Builds the initial layout of the customer CRM perspective, with the editor area hidden: a
 * navigation folder on the left, a bottom folder of tabbed views, and a finance folder on the
 * right that is split to hold an account folder. Folder ids start with ID, and several views use
 * ID as their secondary id.
 */
package com.belrorex.plugin.crm.customer.perspective;

import com.belrorex.plugin.crm.customer.view.AccountDetailView;
import com.belrorex.plugin.crm.customer.view.EventView;
import com.belrorex.plugin.crm.customer.view.ParcImmoSearchView;
import com.belrorex.plugin.crm.customer.view.ParcView;
import com.belrorex.plugin.crm.customer.view.PortfolioView;
import com.belrorex.plugin.crm.customer.view.ProjectView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

	/**
	 * Canonical class name, used as the perspective id, as the folder id prefix and as a view
	 * secondary id.
	 */
	public static final String ID=Perspective.class.getCanonicalName();

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		layout.setFixed(false);
		IFolderLayout left = layout.createFolder(ID+"nav", IPageLayout.LEFT, (float) 0.21, editorArea);
		IFolderLayout todos = layout.createFolder(ID+"todo", IPageLayout.BOTTOM, (float) 0.60, editorArea);
		IFolderLayout finances = layout.createFolder(ID+"finance", IPageLayout.RIGHT, (float) 0.75, editorArea);
		// This folder is placed against the finance folder by its id, so finance must be created
		// first; account then gets the left 75% of that space.
		IFolderLayout account = layout.createFolder(ID+"account", IPageLayout.LEFT, (float) 0.75,  ID+"finance");
		
		
		left.addView(PortfolioView.ID);
		
		// A primary:secondary id opens a separate view instance for this perspective, and
		// getViewLayout must use the same full string.
		todos.addView("com.belrorex.plugin.crm.event.views.CommentView:" + ID);
		todos.addView(EventView.ID);
		todos.addView(ProjectView.ID);
		todos.addView(ParcImmoSearchView.ID);
		todos.addView(ParcView.ID);
		todos.addView("com.belrorex.plugin.crm.ged.views.OrderDocumentsView:" + ID);
		todos.addView("com.belrorex.plugin.crm.customer.view.MapsView");
		todos.addView("com.belrorex.plugin.crm.customer.view.AccContactView:" + ID);
			    
		finances.addView(AccountDetailView.ID);
	
		
		account.addView("com.belrorex.plugin.crm.customer.view.AccountView:" + ID);
		account.addView("com.belrorex.plugin.crm.contract.view.ContractView");
		
		//left
		layout.getViewLayout(PortfolioView.ID).setCloseable(false);
			
		// These views can't be closed by the user; views not listed here stay closeable.
		layout.getViewLayout(EventView.ID).setCloseable(false);
		layout.getViewLayout("com.belrorex.plugin.crm.customer.view.AccountView:" + ID).setCloseable(false);
		layout.getViewLayout("com.belrorex.plugin.crm.contract.view.ContractView").setCloseable(false);	
		layout.getViewLayout("com.belrorex.plugin.crm.customer.view.AccContactView:"+ID).setCloseable(false);
		layout.getViewLayout(AccountDetailView.ID).setCloseable(false);
    
		layout.getViewLayout(ProjectView.ID).setCloseable(false);
		layout.getViewLayout(ParcImmoSearchView.ID).setCloseable(false);
		layout.getViewLayout(ParcView.ID).setCloseable(false);
		layout.getViewLayout("com.belrorex.plugin.crm.ged.views.OrderDocumentsView:"+ID).setCloseable(false);

		layout.getViewLayout("com.belrorex.plugin.crm.event.views.CommentView:" + ID).setCloseable(false);


	}
	

	


}
