/*
 * Sets up the starting workbench layout for the coupon screens. The editor area is hidden, and two
 * folders are stacked: the coupon searcher view sits in the upper one and the coupon detail view
 * in the lower one. Both folders take any view whose id falls under the shared prefix, and the
 * searcher view can't be closed.
 */
package com.belrorex.plugin.marketing.coupon.perspective;

import com.belrorex.plugin.marketing.coupon.view.CouponDetailView;
import com.belrorex.plugin.marketing.coupon.view.CouponSearcherPartView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory
{
    
	public static final String PH_ID = "com.belrorex.plugin.marketing.coupon.";
	
	@Override
	public void createInitialLayout(IPageLayout _layout) {
		
		String editorArea = _layout.getEditorArea();
		
		_layout.setEditorAreaVisible(false);
		
		_layout.setFixed(false);
		
		IFolderLayout projectView_folder = _layout.createFolder("FMain", IPageLayout.TOP, (float) 0.5, editorArea);
		// FBot is placed relative to FMain by its id, so FMain must be created first.
		IFolderLayout editorView_folder = _layout.createFolder("FBot", IPageLayout.BOTTOM, (float) 0.65, "FMain");
			
		
		projectView_folder.addView(CouponSearcherPartView.ID);
		editorView_folder.addView(CouponDetailView.ID);
		
		// This yields "com.belrorex.plugin.marketing.coupon.*:*", which lets any view under this
		// prefix, with any secondary id, open in these folders.
		projectView_folder.addPlaceholder(PH_ID + '*' + ':' + '*' );
		editorView_folder.addPlaceholder(PH_ID + '*' + ':' + '*' );
		
		// getViewLayout is called after the view was added to a folder above.
		_layout.getViewLayout(CouponSearcherPartView.ID).setCloseable(false);
	}
}
