/*
 * Eclipse view whose content comes from a RolesViewGui. ComponentRoleView reacts only to
 * selections made in this view type. Both save and cancelUpdate return null and do nothing with
 * their argument.
 */
package com.belrorex.plugin.tools.rights.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.rights.gui.RolesViewGui;

public class RolesView extends BelrorexView{
	public static final String ID= RolesView.class.getCanonicalName();

	@Override
	public IGuiBelrorex newGui() {
		return new RolesViewGui();
	}

	@Override
	public IClient cancelUpdate(IClient theCurrentDao) {
		return null;
	}

	@Override
	public IClient save(IClient theCurrentDao) {
		return null;
	}
}
