/*
 * Defines the starting window layout for this tool and the dirty-state hooks it exposes. The
 * editor area is hidden, and three views that cannot be closed are arranged in two folders, one
 * beside the other. clean and dirty do nothing and isDirty always returns false, so this
 * perspective never reports unsaved work.
 */
package com.belrorex.plugin.tools.mktdrtf;

import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.plugin.tools.mktdrtf.views.DrtfGroupSearchView;
import com.belrorex.plugin.tools.mktdrtf.views.DrtfListView;
import com.belrorex.plugin.tools.mktdrtf.views.PlanNumSearchView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory,IDirtyState{
	
	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		layout.setFixed(false);
		// The folder is placed below the hidden editor area. The 0.33 ratio gives one third of the
		// space to the upper side of the split.
		IFolderLayout leftTop1 =  layout.createFolder("FLeft1",
					IPageLayout.BOTTOM, 0.33f, editorArea);
		leftTop1.addView(DrtfGroupSearchView.ID);
		
		// Splitting FLeft1 with RIGHT at 0.33 leaves FLeft1 the left third and gives this folder
		// the other two thirds. DrtfListView and PlanNumSearchView share it as tabs.
		IFolderLayout leftTopMLLeftTop =  layout.createFolder("FLeft",
				IPageLayout.RIGHT, 0.33f, "FLeft1");
		leftTopMLLeftTop.addView(DrtfListView.ID);
		leftTopMLLeftTop.addView(PlanNumSearchView.ID);
		
		// None of the three views can be closed, so the layout keeps all of them.
		layout.getViewLayout(DrtfGroupSearchView.ID).setCloseable(false);
		layout.getViewLayout(DrtfListView.ID).setCloseable(false);
		layout.getViewLayout(PlanNumSearchView.ID).setCloseable(false);
	}

	@Override
	public void clean() {

	}

	@Override
	public void dirty() {

	}

	@Override
	public boolean isDirty() {
		return false;
	}

}
