/*
 * Runs as a JFace action that unfolds every node at every depth of the given tree viewer, labelled
 * and tooltipped "Expand all".
 */
package com.belrorex.main.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.AbstractTreeViewer;

/**
 * Expands every node of a tree viewer.
 */
public class ExpandAllAction extends Action {
	private final AbstractTreeViewer viewer;

	public ExpandAllAction(AbstractTreeViewer viewer) {
		super("Expand all");
		this.viewer = viewer;
		setToolTipText("Expand all");
	}

	@Override
	public void run() {
		viewer.expandAll();
	}
}
