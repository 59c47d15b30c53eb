/*
 * Every enabling override returns true, so only the user's execute right and the perspective limit
 * enablement; exec does nothing unless the viewer is a tree viewer.
 */
package com.belrorex.common.action.ext;

import com.belrorex.interfaces.IClient;

import java.util.List;

import org.eclipse.jface.viewers.AbstractTreeViewer;

/** Collapses every node of the tree viewer the action is attached to. */
public class CollapseAllAction extends ViewerActionAbstract {

	public CollapseAllAction() {
		// The canonical class name becomes the action id, which isAllowed checks against the
		// user's rights.
		super(CollapseAllAction.class.getCanonicalName());
	}

	@Override
	protected void exec() {
		if (getViewer() instanceof AbstractTreeViewer)
			((AbstractTreeViewer) getViewer()).collapseAll();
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
		// Null candidate classes make isCandidate accept every selected record.
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Collapse all";
	}
}
