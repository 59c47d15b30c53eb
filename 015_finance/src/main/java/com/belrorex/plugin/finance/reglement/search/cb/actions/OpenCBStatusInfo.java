/*
 * Opens the card status info dialog without reading the selection. It is always enabled and is not
 * subject to dirty-state control.
 */
package com.belrorex.plugin.finance.reglement.search.cb.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgCBStatusInfo;

import java.util.List;

/** Opens the card payment status info dialog; it needs no selection. */
public class OpenCBStatusInfo extends ViewerActionAbstract {

	public static final String ID = OpenCBStatusInfo.class.getCanonicalName();

	public OpenCBStatusInfo() {
		super(ID);
	}

	protected void exec() {
		new DlgCBStatusInfo(getShell()).open();
	}

	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	/**
	 * A null candidate list, together with canRunOnEmptySelection returning true, lets the action
	 * run with nothing selected.
	 */
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	public String getMenuLabel() {
		return "CB Status Info";
	}

	public boolean isDirtyControled() {
		return false;
	}

	public boolean canRunOnEmptySelection() {
		return true;
	}

	public String getImageString() {
		return "icons/SMALL/INFO_SMALL.png";
	}
}
