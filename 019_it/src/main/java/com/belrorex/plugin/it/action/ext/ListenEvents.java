/*
 * Viewer action that opens a DialogListenWssEvents dialog. It does not depend on the selection: it
 * is always enabled, accepts an empty selection and declares no selectable candidate classes.
 */
package com.belrorex.plugin.it.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.it.debug.DialogListenWssEvents;

import java.util.List;

public class ListenEvents extends ViewerActionAbstract{

	public static final String ID = ListenEvents.class.getCanonicalName();

	public ListenEvents() {
		super(ID);
	}

	@Override
	protected void exec() {
		// A new dialog instance is created on every run, so the action keeps no reference to an
		// earlier one.
		DialogListenWssEvents dialog = new DialogListenWssEvents();
		dialog.open();
	}
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Listen Events";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/MONITOR_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
