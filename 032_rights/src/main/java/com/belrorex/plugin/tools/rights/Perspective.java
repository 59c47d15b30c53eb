/*
 * Arranges the rights perspective. The editor area is hidden and three folders split the page:
 * components and search on the left, roles above them, and the two component-role views beside the
 * roles. Its dirty state never changes.
 */
package com.belrorex.plugin.tools.rights;

import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.plugin.tools.rights.views.ComponentRoleView;
import com.belrorex.plugin.tools.rights.views.ComponentsView;
import com.belrorex.plugin.tools.rights.views.RightSearchView;
import com.belrorex.plugin.tools.rights.views.RoleComponentView;
import com.belrorex.plugin.tools.rights.views.RolesView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory, IDirtyState {

	/**
	 * Creates the initial layout for a page.
	 */
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		layout.setFixed(false);
		   
		// Each folder is positioned against an id that must already exist, so FCompos is created
		// before FRoles and FRoles before FRights.
		IFolderLayout folder_FCompos = layout.createFolder("FCompos", IPageLayout.LEFT, (float) 0.26,editorArea); 
		IFolderLayout folder_FRootRoles = layout.createFolder("FRoles", IPageLayout.TOP, (float) 0.50,"FCompos"); 
		IFolderLayout folder_FSubRoles = layout.createFolder("FRights", IPageLayout.RIGHT, (float) 0.24,"FRoles"); 
		
		folder_FCompos.addView(ComponentsView.ID);
		folder_FCompos.addView(RightSearchView.ID);
		folder_FRootRoles.addView(RolesView.ID);
		folder_FSubRoles.addView(ComponentRoleView.ID);
		folder_FSubRoles.addView(RoleComponentView.ID);
		
		// RightSearchView is not listed here, so it alone keeps its default closeable setting.
		layout.getViewLayout(ComponentsView.ID).setCloseable(false);
		layout.getViewLayout(RolesView.ID).setCloseable(false);
		layout.getViewLayout(ComponentRoleView.ID).setCloseable(false);
		layout.getViewLayout(RoleComponentView.ID).setCloseable(false);
		
	}


	/**
	 * dirty and clean do nothing, so isDirty keeps returning false.
	 */
	public void dirty() {
		
	}
	
	public void clean() {
		
	}

	public boolean isDirty() {
		return false;
	}

}
