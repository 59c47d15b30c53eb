package com.belrorex.plugin.tools.workflowmanager.actions;

import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.tools.workflowmanager.actions.enums.ACTIONS;

import org.eclipse.jface.action.IAction;

/**
 * AbstractAction is the base of the workflow manager actions.
 * Text, tool tip and image are taken from the given {@link ACTIONS} value.
 */

public abstract class AbstractAction extends BelrorexAllowedAction implements IAction {
	
	protected ACTIONS action = null;

	
	/**
	 * wfAction must not be null, because text, tool tip and image are all read from it before the
	 * action can be used.
	 */
	protected AbstractAction(ACTIONS wfAction, String _ID) {
		super(_ID);
		setText(wfAction.getText());
		action = wfAction;
		super.setToolTipText(action.getToolTipText());
		super.setImageDescriptor(Activator.getImageDescriptor(action.getImage()));
	}
	
	public final ACTIONS getAction() {
		return action;
	}
	
	/**
	 * Clears the ACTIONS reference first and then lets the superclass finalizer run.
	 */
	public void finalize() throws Throwable {
		action=null;
		super.finalize();
	}
}
