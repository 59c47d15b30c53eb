/*
 * Runs as a JFace action that folds every node of the given tree viewer back to its top level,
 * labelled and tooltipped "Collapse all".
 */
package com.belrorex.main.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.AbstractTreeViewer;

/**
 * Collapses every node of a tree viewer.
 */
public class CollapseAllAction extends Action {
	private final AbstractTreeViewer viewer;

	public CollapseAllAction(AbstractTreeViewer viewer) {
		super("Collapse all");
		this.viewer = viewer;
		setToolTipText("Collapse all");
	}

	@Override
	public void run() {
		viewer.collapseAll();
	}
}
