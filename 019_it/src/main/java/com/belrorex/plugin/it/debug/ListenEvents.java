/*
 * A workbench menu action that opens the event-listening dialog; it is enabled only when the
 * user's permission value for this class id has its lowest bit set.
 */
package com.belrorex.plugin.it.debug;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.EmpFactory;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ListenEvents implements IWorkbenchWindowActionDelegate, IActionDelegate2 {
	private final static String ID = ListenEvents.class.getCanonicalName();
	/**
	 * Created on the first run and kept, so later runs reopen the same dialog instance.
	 */
	private DialogListenWssEvents dlg = null;

	@Override public void dispose() { }
	@Override public void init(IWorkbenchWindow window) { }
	@Override public void run(IAction action) { 
		if (dlg==null) dlg = new DialogListenWssEvents();
		
		dlg.open();
	}
	/**
	 * Recomputes enablement on every selection change by reusing the permission check in init.
	 */
	@Override public void selectionChanged(IAction action, ISelection selection) { this.init(action); }
	
	@Override public void init(IAction action) {
		// The action is enabled only when the lowest permission bit is set
		if ((EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId().longValue(), ID) & 1) == 0) action.setEnabled(false); else action.setEnabled(true);
	}
	/**
	 * Event-based invocations take the same path as run.
	 */
	@Override public void runWithEvent(IAction action, Event event) { this.run(action); }
}
