/*
 * Connects TeamViewGui to the save/cancel view. newGui builds a new panel on each call, while save
 * and cancelUpdate return null without using their argument, since the view handles many clients.
 */
package com.belrorex.plugin.tools.employees.views;

import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.main.dirtytools.SaveCancelView;
import com.belrorex.plugin.tools.employees.gui.TeamViewGui;

public class TeamView extends SaveCancelView{

	public static final String ID = TeamView.class.getCanonicalName();

	@Override
	public IGuiBelrorex newGui() {
		return new TeamViewGui();
	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		//Multi-Client View
		return null;
	}

	@Override
	public IClient save(IClient daoToSave) {
		//Multi-Client View
		return null;
	}

}
