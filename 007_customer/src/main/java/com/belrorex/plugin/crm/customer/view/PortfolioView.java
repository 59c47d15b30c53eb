/*
 * Hosts the portfolio navigation tree: one PortfolioGui is created lazily under the view's lock
 * and reused, and getController and resetFilter forward to it.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.gui.PortfolioGui;

public class PortfolioView extends BelrorexView {
	public static final String ID = PortfolioView.class.getCanonicalName();
	
	private PortfolioGui crmNavigationGUI;
	
	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		//do nothing
		return null;
	}

	@Override
	public synchronized IGuiBelrorex newGui() {
		if (crmNavigationGUI==null) {
			crmNavigationGUI = new PortfolioGui();
		}
		return crmNavigationGUI;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}
	
	/**
	 * Both getController and resetFilter dereference the GUI directly, so newGui must have run
	 * first or a NullPointerException is thrown.
	 */
	public TreeViewerControler getController(){
		return crmNavigationGUI.getController();
	}
	
	public void resetFilter(){
		crmNavigationGUI.resetFilter();
	}
	
	
}
