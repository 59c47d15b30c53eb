/*
 * Hosts the CRM navigation tree in a save/cancel view whose form is the shared CrmNavigationGUI
 * instance. Save and cancel return null, so the view only exposes the tree's controller.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.main.dirtytools.SaveCancelView;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.crm.customer.gui.CrmNavigationGUI;

public class CrmNavigation extends SaveCancelView {

	public static final String ID = CrmNavigation.class.getCanonicalName();

	

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	

	@Override
	public IGuiBelrorex newGui() {
		return CrmNavigationGUI.getInstance();
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

	public TreeViewerControler getController(){
		// The cast holds only while getGui returns the CrmNavigationGUI that newGui supplied.
		return ((CrmNavigationGUI)getGui()).getController();
	}
	
}
