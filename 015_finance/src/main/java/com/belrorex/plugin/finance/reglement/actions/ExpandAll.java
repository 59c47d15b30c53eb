/*
 * Expands every root item of an SWT tree and each of its direct children; grandchildren and deeper
 * items are not touched and keep their state.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.main.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ExpandAll extends Action {
	private Tree tree;

	public ExpandAll(Tree t) {
		tree = t;
		super.setText("Expand All");
		super.setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/EXPAND_SMALL.png"));
	}

	@Override
	public void run() {
		for (TreeItem item : tree.getItems()) {
			item.setExpanded(true);
			for (TreeItem child : item.getItems()) {
				child.setExpanded(true);
			}
		}
	}
}
