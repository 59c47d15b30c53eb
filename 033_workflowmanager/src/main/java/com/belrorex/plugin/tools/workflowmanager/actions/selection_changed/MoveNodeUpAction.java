/*
 * Moves the single selected validation pattern one step up in the workflow tree, in the same way
 * as the move-down action. The action is enabled only when one line is selected, a move is
 * allowed, and this node can move up. Running it changes only nodes holding an
 * OmValidationPatternClient and returns without effect for any other node.
 */
package com.belrorex.plugin.tools.workflowmanager.actions.selection_changed;

import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.tools.workflowmanager.actions.enums.ACTIONS;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.node.WorkFlowTreeImplSGS;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class MoveNodeUpAction extends AbstractMoveActionSelectionChangedListener implements IAction, ISelectionChangedListener {

	private static final String ID = MoveNodeUpAction.class.getCanonicalName();
	
	public MoveNodeUpAction(TreeViewerControler ctrl) {
		super(ACTIONS.MOVE_NODE_UP, ID, ctrl);
		setEnabled(false);
	}

	@Override
	protected void runImplementation() {
		TreeObject node = super.getTreeObject();

		if(node.getNodeObject() instanceof OmValidationPatternClient) {
			WorkFlowTreeImplSGS.getInstance().moveValidationPatternUp(node);
			super.controller.pasteNode(null, node);
			super.controller.setSelection(new StructuredSelection(node));
		} else {
			return;
		}
	}

	@Override
	protected boolean isAllowedForSingleSelectedLine(IStructuredSelection event) {
		if(super.isAllowedForSingleSelectedLine(event)) {
			// The cast expects each tree line to be a TreeObject; any other type throws
			// ClassCastException.
			TreeObject obj = (TreeObject)event.getFirstElement(); 
			if(Utils.isMoveUpAllowed(obj)) {
				return true;
			}
		}
		return false;
	}
}
