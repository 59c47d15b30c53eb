/*
 * Eclipse view whose content comes from a ComponentsViewGui created by newGui. Both save and
 * cancelUpdate return null and do nothing with the object passed to them.
 */
package com.belrorex.plugin.tools.rights.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.rights.gui.ComponentsViewGui;

public class ComponentsView extends BelrorexView{
	/**
	 * The view id is the canonical class name.
	 */
	public static final String ID= ComponentsView.class.getCanonicalName();

	@Override
	public IGuiBelrorex newGui() {
		return new ComponentsViewGui();
	}

	@Override
	public IClient save(IClient theCurrentDao) {
		return null;
	}

	@Override
	public IClient cancelUpdate(IClient theCurrentDao) {
		return null;
	}
}
