/*
 * Menu action that, when run, asks the AppTreeViewGui given to its constructor to perform a hard
 * refresh; its ID is the class's canonical name, and its label, tooltip and icon are set once at
 * construction.
 */
package com.belrorex.plugin.web.menu.action;

import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.web.menu.Activator;
import com.belrorex.plugin.web.menu.gui.AppTreeViewGui;

public class HardRefreshAction extends BelrorexAllowedAction {
	
	public static final String ID = HardRefreshAction.class.getCanonicalName();
	
	private AppTreeViewGui appTreeView;

	
	public HardRefreshAction(AppTreeViewGui pageNav) {
		super(ID);
		this.appTreeView = pageNav;
		setText("&Hard Refresh");
		setToolTipText("FOR DEV ONLY");
		setImageDescriptor(Activator.getImageDescriptor("icons/HARDREFRESH_SMALL.png"));
	}
	
	@Override
	public void run() {
		appTreeView.hardRefresh();
	}
	
	
}
