package com.belrorex.plugin.tools.workflowmanager.actions.selection_changed;

import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.tools.workflowmanager.actions.AbstractActionSelectionChangedListener;
import com.belrorex.plugin.tools.workflowmanager.actions.enums.ACTIONS;
import com.belrorex.plugin.tools.workflowmanager.gui.GuiUtils;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.node.WorkFlowTreeImplSGS;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * DeleteNodeAction is called when the user has selected nodes in the tree viewer (from 1 to n).
 * 
 * After confirmation by the user it deletes the selected nodes from the workflow tree
 *  
 */
public class DeleteNodeAction extends AbstractActionSelectionChangedListener implements IAction, ISelectionChangedListener {

	private static final String ID = DeleteNodeAction.class.getCanonicalName();
	
	public DeleteNodeAction(TreeViewerControler ctrl) {
		super(ACTIONS.DELETE_NODE, ID, ctrl);
		// Starts disabled until a selection event enables it.
		setEnabled(false);
	}
	
	@Override
	protected void runImplementation() {
		// Nothing is deleted unless the user confirms through the rule delete question.
		if(!GuiUtils.questionUserConfirmRuleDelete()) {
			return;
		}
		// Nodes are deleted one by one in selection order, and every element must be a TreeObject.
		for (Object obj: super.getEventSelection().toList()) {
			WorkFlowTreeImplSGS.getInstance().deleteTreeNode((TreeObject) obj);
		}
	}
	
	/**
	 * Deleting is not allowed if nothing is selected in the tree viewer
	 */
	@Override
	protected boolean isAllowedNoSelectedLine(IStructuredSelection event){
		return false;
	}

	/**
	 * Deleting a single selected line is allowed when the selection can be deleted
	 */
	@Override
	protected boolean isAllowedForSingleSelectedLine(IStructuredSelection event){
		// Utils.isDeleteAllowed runs before the size check, so it also sees selections of any
		// size.
		if(Utils.isDeleteAllowed(event) && super.isAllowedForSingleSelectedLine(event)){
			return true;
		}
		return false;
	}

	/**
	 * Deleting multiple selected lines is allowed when the selection can be deleted
	 */
	@Override
	protected boolean isAllowedForMultipleSelectedLine(IStructuredSelection event){
		// Same order as the single case: Utils.isDeleteAllowed first, then more than one line and
		// isAllowed().
		if(Utils.isDeleteAllowed(event) && super.isAllowedForMultipleSelectedLine(event)){
			return true;
		}
		return false;
	}

}
