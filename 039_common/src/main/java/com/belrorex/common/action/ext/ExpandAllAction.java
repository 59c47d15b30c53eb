/*
 * Enablement depends only on the user's execute right and the perspective, since every enabling
 * override returns true; on a viewer that is not a tree, exec does nothing.
 */
package com.belrorex.common.action.ext;

import com.belrorex.interfaces.IClient;

import java.util.List;

import org.eclipse.jface.viewers.AbstractTreeViewer;

/** Expands every node of the tree viewer the action is attached to. */
public class ExpandAllAction extends ViewerActionAbstract {

	public ExpandAllAction() {
		// The canonical class name is the id that isAllowed checks.
		super(ExpandAllAction.class.getCanonicalName());
	}

	@Override
	protected void exec() {
		if (getViewer() instanceof AbstractTreeViewer)
			((AbstractTreeViewer) getViewer()).expandAll();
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
		// With no candidate classes, isCandidate accepts any record in the selection.
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Expand all";
	}
}
