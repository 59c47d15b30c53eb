/*
 * Moves the single selected validation pattern one step down in the workflow tree. The action is
 * enabled only when the inherited checks pass (one line selected and a move allowed) and the node
 * can also move down. Running it changes only nodes holding an OmValidationPatternClient and does
 * nothing for any other node.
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

public class MoveNodeDownAction extends AbstractMoveActionSelectionChangedListener implements IAction, ISelectionChangedListener {

	private static final String ID = MoveNodeDownAction.class.getCanonicalName();

	public MoveNodeDownAction(TreeViewerControler ctrl) {
		super(ACTIONS.MOVE_NODE_DOWN, ID, ctrl);
		setEnabled(false);
	}

	@Override
	protected void runImplementation() {
		TreeObject node = super.getTreeObject();

		if(node.getNodeObject() instanceof OmValidationPatternClient) {
			WorkFlowTreeImplSGS.getInstance().moveValidationPatternDown(node);
			// After the move, the controller pastes the node and selects it again, so the moved
			// node stays the selected line.
			super.controller.pasteNode(null, node);
			super.controller.setSelection(new StructuredSelection(node));
		} else {
			return;
		}
	}

	@Override
	protected boolean isAllowedForSingleSelectedLine(IStructuredSelection event) {
		if(super.isAllowedForSingleSelectedLine(event)) {
			TreeObject obj = (TreeObject)event.getFirstElement(); 
			if(Utils.isMoveDownAllowed(obj)) {
				return true;
			}
		}
		return false;
	}
}
