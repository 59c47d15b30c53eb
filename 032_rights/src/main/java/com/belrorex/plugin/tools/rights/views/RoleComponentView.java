/*
 * Eclipse view whose content comes from a ComponentRoleGui created by newGui. Both save and
 * cancelUpdate return null and do nothing with the object passed to them.
 */
package com.belrorex.plugin.tools.rights.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.rights.gui.ComponentRoleGui;

public class RoleComponentView extends BelrorexView {
	/**
	 * The view id is the canonical class name.
	 */
	public static final String	ID	= RoleComponentView.class.getCanonicalName();

	@Override
	public IClient cancelUpdate(IClient theCurrentDao) {
		return null;
	}

	@Override
	public IGuiBelrorex newGui() {
		return new ComponentRoleGui();
	}

	@Override
	public IClient save(IClient theCurrentDao) {
		return null;
	}
}
