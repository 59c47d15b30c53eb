/*
 * Sets up a fixed, editor-less perspective that stacks three views in one column: site view at the
 * top, module view in the middle and page view at the bottom. The dirty-state methods do nothing,
 * so the perspective never reports unsaved changes.
 */
package com.belrorex.plugin.web.page;

import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.plugin.web.page.views.PageView;
import com.belrorex.plugin.web.page.views.SiteView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * A fixed perspective stacking the page, module and site views, with the editor area hidden.
 *
 */
public class Perspective implements IPerspectiveFactory, IDirtyState
{
	public void createInitialLayout(IPageLayout layout)
	{
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		layout.setFixed(true);
		
		// Each folder splits the space of the folder named before it, so the folders must be
		// created in this order; FLeft2, for example, takes 48% of FLeft1's height.
		IFolderLayout left1 = layout.createFolder ("FLeft1", IPageLayout.TOP , 0.75f, editorArea);
		left1.addView(PageView.ID);
		IFolderLayout left2 = layout.createFolder ("FLeft2", IPageLayout.TOP , 0.48f ,"FLeft1");
		left2.addView("com.belrorex.plugin.web.page.views.ModuleView");
		IFolderLayout left3 = layout.createFolder ("FLeft3", IPageLayout.TOP , 0.44f ,"FLeft2");
		left3.addView(SiteView.ID);
	}
	public void clean () {};
	public void dirty  () {};
	public boolean isDirty () {return false;}
	
}
