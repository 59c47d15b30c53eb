/*
 * Action labelled Hard Refresh, with its own icon and a tooltip marking it for development use;
 * running it calls hardRefresh on the page view passed to the constructor.
 */
package com.belrorex.plugin.web.action;

import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.web.tplproduit.Activator;
import com.belrorex.plugin.web.tplproduit.gui.PageGui;

public class HardRefreshAction extends BelrorexAllowedAction {
	// Accessibility
	public static final String ID=HardRefreshAction.class.getCanonicalName();

	// Data
	private PageGui pageNav;
	
	/**
	 * Create HardRefreshAction.
	 */
	public HardRefreshAction(PageGui pageGui) {
		super(ID);
		pageNav=pageGui;
		setText("&Hard Refresh");
		setToolTipText("FOR DEV ONLY");
		setImageDescriptor(Activator.getImageDescriptor("icons/HARDREFRESH_SMALL.png"));
	}

	public void run(){		
		pageNav.hardRefresh();
	}
}
