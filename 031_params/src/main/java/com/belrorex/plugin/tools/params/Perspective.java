/*
 * Lays out the params perspective with the editor area hidden and the layout fixed: a tree view on
 * the left, a table view to its right and an update view below the table. The dirty-state methods
 * do nothing, and isDirty always reports clean.
 */
package com.belrorex.plugin.tools.params;

import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.plugin.tools.params.views.ParamsTableView;
import com.belrorex.plugin.tools.params.views.ParamsTreeView;
import com.belrorex.plugin.tools.params.views.ParamsUpdateView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory,IDirtyState{

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		
		layout.setEditorAreaVisible(false);
		layout.setFixed(true);
		
		// For a LEFT split the new folder gets the given share of the reference part, so F1 takes
		// the left tenth of the editor area's space.
		IFolderLayout udsTree = layout.createFolder("F1", IPageLayout.LEFT,0.1f, editorArea);
		udsTree.addView(ParamsTreeView.ID);
		
		// The "F1" reference must match the first folder's id. F1 keeps the left 0.2 of its space
		// and F2 gets the remaining 0.8.
		IFolderLayout udsEditor = layout.createFolder("F2", IPageLayout.RIGHT,0.2f, "F1");
		udsEditor.addView(ParamsTableView.ID);
		
		// F2 keeps the top 0.68 of its space, and the update view takes the bottom 0.32 under the
		// table.
		IFolderLayout areaLog = layout.createFolder("F3", IPageLayout.BOTTOM,0.68f, "F2");
		areaLog.addView(ParamsUpdateView.ID);
		
		
	}

	
	/**
	 * Dirty state is not tracked, so clean and dirty are no-ops.
	 */
	@Override
	public void clean() {}

	@Override
	public void dirty() {}

	@Override
	public boolean isDirty() {
		return false;
	}

}
