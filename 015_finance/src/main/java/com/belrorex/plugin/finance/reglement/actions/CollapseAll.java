/*
 * Collapses the top two levels of an SWT tree, meaning each root item and its direct children;
 * deeper descendants keep their own expanded state and show it again when their parent is
 * reopened.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.main.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class CollapseAll extends Action {
	private Tree tree;

	public CollapseAll(Tree t) {
		tree = t;
		super.setText("Collapse All");
		super.setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/COLLAPSE_SMALL.png"));
	}

	@Override
	public void run() {
		for (TreeItem item : tree.getItems()) {
			item.setExpanded(false);
			for (TreeItem child : item.getItems()) {
				child.setExpanded(false);
			}
		}
	}
}
