/*
 * Provides a view whose GUI is a single AppTreeViewGui, built when the view is constructed and
 * handed out by both newGui and getPageGui.
 */
package com.belrorex.plugin.web.menu.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.gui.AppTreeViewGui;

public class AppTreeView extends BelrorexView{

	/**
	 * The view ID is the class's canonical name.
	 */
	public static final String ID = AppTreeView.class.getCanonicalName();
	
	/**
	 * Created once per view, so repeated newGui calls return this same object rather than a new
	 * one.
	 */
	private AppTreeViewGui pageGui = new AppTreeViewGui();
	
	@Override
	public IGuiBelrorex newGui() {
		return pageGui;
	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

	public AppTreeViewGui getPageGui() {
		return pageGui;
	}
}
