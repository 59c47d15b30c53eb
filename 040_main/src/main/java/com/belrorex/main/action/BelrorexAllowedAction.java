package com.belrorex.main.action;

import com.belrorex.common.context.UserContextSGS;

import org.eclipse.jface.action.Action;

/**
 * An action allowed to the users whose roles give the execute right on its id.
 */
public abstract class BelrorexAllowedAction extends Action {

	public BelrorexAllowedAction() {
		super();
	}

	public BelrorexAllowedAction(String id) {
		super();
		setId(id);
		super.setEnabled(isAllowed());
	}

	public BelrorexAllowedAction(String id, int style) {
		super(null, style);
		setId(id);
		super.setEnabled(isAllowed());
	}

	/** Whether the signed-in user may run this action. */
	public boolean isAllowed() {
		return UserContextSGS.getInstance().canExecuteComponent(getId());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled && isAllowed());
	}
}
