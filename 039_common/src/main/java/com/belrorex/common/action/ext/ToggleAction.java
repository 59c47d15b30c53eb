package com.belrorex.common.action.ext;

import com.belrorex.interfaces.IClient;

import java.util.List;

import org.eclipse.jface.action.IAction;

/** A check button: while it is down, the part keeps what it shows (the part reads isChecked). */
public class ToggleAction extends ViewerActionAbstract {

	public ToggleAction() {
		super(ToggleAction.class.getCanonicalName(), "Hold selection", IAction.AS_CHECK_BOX);
	}

	@Override
	protected void exec() {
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
	public boolean isMultiSelectionAllowed() {
		return true;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Hold selection";
	}
}
