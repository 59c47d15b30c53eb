/*
 * Builds the starting workbench layout for the employees tools: a team tree in a left folder
 * beside the visible editor area, with the employees tree below it, and neither tree can be
 * closed. Dirty tracking does nothing and always reports clean.
 */
package com.belrorex.plugin.tools.employees;

import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.plugin.tools.employees.views.EmployeesTreeView;
import com.belrorex.plugin.tools.employees.views.TeamTreeView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory, IDirtyState {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorAreaId = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		layout.setFixed(false);

		IFolderLayout fl1 = layout.createFolder("FLeft",IPageLayout.LEFT,0.20f,editorAreaId);
		fl1.addView(TeamTreeView.ID);
		// Placed against the folder id "FLeft", which splits that folder's space at a 0.36 ratio.
		layout.addView(EmployeesTreeView.ID,IPageLayout.BOTTOM,0.36f,"FLeft");
		
		layout.getViewLayout(TeamTreeView.ID).setCloseable(false);
		layout.getViewLayout(EmployeesTreeView.ID).setCloseable(false);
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
