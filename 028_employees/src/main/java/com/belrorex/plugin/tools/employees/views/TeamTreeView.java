/*
 * Provides a BelrorexView whose GUI comes from TeamTreeViewGui; both client hooks return null.
 */
package com.belrorex.plugin.tools.employees.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.employees.gui.TeamTreeViewGui;

public class TeamTreeView extends BelrorexView {

	/**
	 * Holds the fully qualified name com.belrorex.plugin.tools.employees.views.TeamTreeView.
	 */
	public static final String ID = TeamTreeView.class
			.getCanonicalName();
	
	@Override
	public IGuiBelrorex newGui() {
		// Builds a new TeamTreeViewGui on every call.
		return new TeamTreeViewGui();
	}


	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}
}
