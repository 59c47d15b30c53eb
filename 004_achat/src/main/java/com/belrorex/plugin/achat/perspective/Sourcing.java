package com.belrorex.plugin.achat.perspective;

import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.plugin.achat.view.OrdersToSource;
import com.belrorex.plugin.achat.view.ProductsToSource;
import com.belrorex.plugin.achat.view.SupplierSourcing;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Sourcing implements IPerspectiveFactory, IDirtyState {
	public static final String ID = Sourcing.class.getCanonicalName();
	public static final String PH_ID = "com.belrorex.plugin.achat.view.";
	
	public Sourcing() {
	}
	
	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		// With a fixed layout the user cannot rearrange the folders built below.
		layout.setFixed(true);
		
		// The left folder is placed against the hidden editor area with ratio 1, so it starts out
		// holding the whole page. The other two folders are carved out of it.
		IFolderLayout folderLeft = layout.createFolder("AchatPFleft", IPageLayout.LEFT, 1f, editorArea);
		// Both later folders split "AchatPFleft", so its id must match the one used above.
		IFolderLayout folderRight = layout.createFolder("AchatPFright", IPageLayout.RIGHT, .33f, "AchatPFleft");
		// Created after the right folder, so it splits only the space the left folder still holds.
		IFolderLayout folderBottom = layout.createFolder("AchatPFbottom", IPageLayout.BOTTOM, .64f, "AchatPFleft");
		
		folderLeft.addPlaceholder(PH_ID+"*:*"); //all new achat view parts will be associated with this folder
		folderRight.addPlaceholder(PH_ID+"*:*"); //all new achat view parts will be associated with this folder
		folderBottom.addPlaceholder("*:*"); //any other view part will be associated with this folder
		
		
		folderLeft.addView(OrdersToSource.ID); 
		folderRight.addView(ProductsToSource.ID); 
		folderRight.addView(SupplierSourcing.ID); 
		
		folderRight.addView("com.belrorex.plugin.achat.view.BuyOrderDetailSearchView");
		folderRight.addView("com.belrorex.plugin.achat.view.BuyOrderSearchView");
		folderRight.addView("com.belrorex.plugin.achat.view.SupplierCarrier");
		
		
	   	// The perspective ID serves as the secondary id, so these views are separate instances
	   	// from the same views opened elsewhere.
	   	folderBottom.addView("com.belrorex.plugin.crm.event.views.CommentView:"+ID);
		folderBottom.addView("com.belrorex.plugin.crm.ged.views.OrderDocumentsView:"+ID);  //secondary id associates the view with this perspective
		
		
	}

	public void clean(){
		
	}

	@Override
	public void dirty() {
		
	}

	/**
	 * Always false, so this perspective never reports unsaved state.
	 */
	@Override
	public boolean isDirty() {
		return false;
	}
	
	

}
