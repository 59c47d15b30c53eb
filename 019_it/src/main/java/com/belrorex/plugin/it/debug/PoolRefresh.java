/*
 * A workbench menu action that asks for confirmation before reloading the parameters pool; it is
 * enabled only when the user's permission value for this class id has its lowest bit set.
 */
package com.belrorex.plugin.it.debug;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class PoolRefresh implements IWorkbenchWindowActionDelegate {
	private final static String ID = PoolRefresh.class.getCanonicalName();
	@Override public void dispose() { }
	@Override public void init(IWorkbenchWindow window) { }
	@Override public void run(IAction action) { 
		// Declining the dialog leaves the pool untouched; only an explicit confirm triggers the
		// reload.
		if (MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "CONFIRMATION", "Are you Sure you want to Refresh the Param Pool ?"))	LuFactory.getInstance().refreshParamsPool();		
	}
	/**
	 * Enablement is not set in init, so it changes only here, when the selection changes.
	 */
	@Override public void selectionChanged(IAction action, ISelection selection) {
		// The action is enabled only when the lowest permission bit is set
		if ((EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId().longValue(), ID) & 1) == 0) action.setEnabled(false); else action.setEnabled(true);
	}
}
