/*
 * Eclipse perspective that hides the editor area, fixes the layout and splits the window into two
 * rows of three folders. Each folder opens one search engine view and keeps a placeholder for
 * other views. A separate dirty flag is raised by dirty, lowered by clean and read by isDirty.
 */
package com.belrorex.plugin.searchengine.perspective;

import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.plugin.searchengine.view.AppTree;
import com.belrorex.plugin.searchengine.view.NewValueTree;
import com.belrorex.plugin.searchengine.view.RuleDetail;
import com.belrorex.plugin.searchengine.view.RuleTree;
import com.belrorex.plugin.searchengine.view.SpecDetail;
import com.belrorex.plugin.searchengine.view.SpecTree;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class SearchEngine implements IPerspectiveFactory, IDirtyState{

	/**
	 * Placeholder prefix: with the "*:*" suffix, a folder accepts any view whose primary id starts
	 * with it, whatever its secondary id.
	 */
	public static final String PH_ID ="com.belrorex.plugin.catalogue.view.";
	
	
	private boolean _dirty=false;

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		layout.setFixed(true);
		
		// The left or top side of each split keeps the given share of the reference folder. FBL
		// takes the lower half of FTL, then FTR takes half of the top row, then FTC takes half of
		// what FTL kept. The top row is FTL 25%, FTC 25%, FTR 50%.
		IFolderLayout folderPerspetiveFT = layout.createFolder("FTL",IPageLayout.LEFT,1.0f,editorArea);
		IFolderLayout folderPerspetiveBL = layout.createFolder("FBL",IPageLayout.BOTTOM,0.5f,"FTL");
		IFolderLayout folderPerspetiveTR = layout.createFolder("FTR",IPageLayout.RIGHT,0.5f,"FTL");
		IFolderLayout folderPerspetiveTRB = layout.createFolder("FTC",IPageLayout.RIGHT,0.5f,"FTL");
		
		// FBR takes 75% of the bottom row from FBL. FBC, placed on FBR's left, keeps 0.67 of that.
		// The bottom row is about FBL 25%, FBC 50%, FBR 25%.
		IFolderLayout folderPerspetiveBLR = layout.createFolder("FBR",IPageLayout.RIGHT,0.25f,"FBL");
		IFolderLayout folderPerspetiveBLRB = layout.createFolder("FBC",IPageLayout.LEFT,0.67f,"FBR");
		
		folderPerspetiveFT.addPlaceholder(PH_ID+"*:*");
		folderPerspetiveTRB.addPlaceholder(PH_ID+"*:*");
		folderPerspetiveTR.addPlaceholder(PH_ID+"*:*");
		folderPerspetiveBL.addPlaceholder(PH_ID+"*:*");
		folderPerspetiveBLRB.addPlaceholder(PH_ID+"*:*");
		folderPerspetiveBLR.addPlaceholder(PH_ID+"*:*");

		
		folderPerspetiveFT.addView(AppTree.ID);
		folderPerspetiveTRB.addView(RuleTree.ID);
		folderPerspetiveTR.addView(RuleDetail.ID);
		folderPerspetiveBL.addView(SpecTree.ID);
		folderPerspetiveBLRB.addView(SpecDetail.ID);
		folderPerspetiveBLR.addView(NewValueTree.ID);
	}
	
	public void clean() {
		_dirty=false;
	}
	public void dirty() {
		_dirty=true;

	}
	public boolean isDirty() {
		return _dirty;
	}
}
