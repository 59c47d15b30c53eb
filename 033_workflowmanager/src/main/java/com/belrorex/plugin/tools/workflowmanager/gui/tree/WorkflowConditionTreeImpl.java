/*
 * Tree model of workflow conditions, each condition holding a left and a right operand condition.
 * A rebuild loads all condition facts as top-level nodes. Each node expands lazily into up to two
 * children, its set operands, where an operand whose id equals BDD_DEFAULT_LONG_ID counts as
 * unset. Dropping one condition on another stores it as an operand and saves the target through
 * OmFactory. Deleting a node removes its condition by id. Errors in these operations are logged
 * and swallowed.
 */
package com.belrorex.plugin.tools.workflowmanager.gui.tree;

import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

public class WorkflowConditionTreeImpl extends com.belrorex.common.treetools.ITreeDataModel {

	public static final String ID = WorkflowConditionTreeImpl.class.getCanonicalName();

	private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger
			.getLogger(WorkflowConditionTreeImpl.class);


	/**
	 * The cast assumes the node holds an OmWorkFlowConditionClient, and the condition is deleted
	 * by its id through OmFactory.
	 */
	@Override
	public void deleteTreeNode(com.belrorex.common.treetools.ITreeObject treeNode) {
		com.belrorex.data.factory.OmFactory.getInstance().deleteOmWorkFlowCondition(
				((com.belrorex.data.om.OmWorkFlowConditionClient) treeNode.getNodeObject()).getWorkFlowConditionId());
	}

	
	@Override
	public List<com.belrorex.common.treetools.ITreeObject> dropTreeNode(
			com.belrorex.common.treetools.ITreeObject target,
			com.belrorex.common.treetools.ITreeObject source,
			int _dndOperation) {
		// result is never filled, so every drop returns an empty list.
		List<com.belrorex.common.treetools.ITreeObject> result =
				new ArrayList<com.belrorex.common.treetools.ITreeObject>();
		
		try {
			com.belrorex.data.om.OmWorkFlowConditionClient parent = (com.belrorex.data.om.OmWorkFlowConditionClient) target.getNodeObject();
			com.belrorex.data.om.OmWorkFlowConditionClient child = (com.belrorex.data.om.OmWorkFlowConditionClient) source.getNodeObject();
			
			// Try to add node on left if null
			if (parent.getLeftOperandCondition().getWorkFlowConditionId().equals(com.belrorex.utils.luParams.IDefaultParams.BDD_DEFAULT_LONG_ID)) {
				parent.setLeftOperandCondition(child);
				com.belrorex.data.factory.OmFactory.getInstance().saveOmWorkFlowCondition(parent, com.belrorex.common.context.UserContextSGS.getInstance().getSystemUserId(), 
						0, getClientTag());
			} else if (parent.getRightOperandCondition().getWorkFlowConditionId().equals(com.belrorex.utils.luParams.IDefaultParams.BDD_DEFAULT_LONG_ID)) {
				parent.setRightOperandCondition(child);
				com.belrorex.data.factory.OmFactory.getInstance().saveOmWorkFlowCondition(parent, com.belrorex.common.context.UserContextSGS.getInstance().getSystemUserId(), 
						0, getClientTag());
			} else {
				if (org.eclipse.jface.dialogs.MessageDialog.openConfirm(org.eclipse.swt.widgets.Display.getDefault().getActiveShell(),
						"Replace", "Press OK to replace Left Condition.\nAny other response will replace right condition")) {
					parent.setLeftOperandCondition(child);
					com.belrorex.data.factory.OmFactory.getInstance().saveOmWorkFlowCondition(parent, com.belrorex.common.context.UserContextSGS.getInstance().getSystemUserId(), 
							0, getClientTag());
				} else {
					parent.setRightOperandCondition(child);
					com.belrorex.data.factory.OmFactory.getInstance().saveOmWorkFlowCondition(parent, com.belrorex.common.context.UserContextSGS.getInstance().getSystemUserId(), 
							0, getClientTag());
				}
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		return result;
	}

	@Override
	protected void expandTreeNode(com.belrorex.common.treetools.ITreeObject treeNode) {
		// The wasExpended guard keeps repeated expansion from adding the same operands again.
		if (!treeNode.wasExpended()) {
			try {
				com.belrorex.data.om.OmWorkFlowConditionClient parent = (com.belrorex.data.om.OmWorkFlowConditionClient) treeNode.getNodeObject();
				com.belrorex.data.om.OmWorkFlowConditionClient childCondition = null;

				// Add left and right operands as children when they are set
				if (!parent.getLeftOperandCondition().getWorkFlowConditionId().equals(com.belrorex.utils.luParams.IDefaultParams.BDD_DEFAULT_LONG_ID)) {
					// Each operand is reloaded from OmFactory by its id and wrapped as a new
					// child, so a node gets at most two children, left before right.
					childCondition = com.belrorex.data.factory.OmFactory.getInstance().loadOmWorkFlowCondition(parent.getLeftOperandCondition().getWorkFlowConditionId(), getClientTag());
					treeNode.addChild(new com.belrorex.common.treetools.TreeObject(childCondition));
				}
				if (!parent.getRightOperandCondition().getWorkFlowConditionId().equals(com.belrorex.utils.luParams.IDefaultParams.BDD_DEFAULT_LONG_ID)) {
					childCondition = com.belrorex.data.factory.OmFactory.getInstance().loadOmWorkFlowCondition(parent.getRightOperandCondition().getWorkFlowConditionId(), getClientTag());
					treeNode.addChild(new com.belrorex.common.treetools.TreeObject(childCondition));
				}
			} catch (Exception e) {
				logger.error("", e);
			}
		}
	}
	
	/**
	 * constructor.
	 */
	public WorkflowConditionTreeImpl() {
		super("TreeBasicTreeImpl");
		// The tree is filled at construction through rebuildTree, the same call the GUI's
		// softRefresh makes later.
		rebuildTree();
	}

	@Override
	public boolean isCopyPasteAllowed(com.belrorex.common.treetools.ITreeObject target, com.belrorex.common.treetools.ITreeObject source) {

		try {
			// A null target never accepts a paste. Otherwise pasting is allowed only when the
			// target's condition class id equals BDD_DEFAULT_LONG_ID, and any exception gives
			// false.
			if (target == null)
				return false;

			com.belrorex.data.om.OmWorkFlowConditionClient wfcTarget = (com.belrorex.data.om.OmWorkFlowConditionClient) target.getNodeObject();

			if (wfcTarget.getLuConditionClass().getConditionClassId().equals(
					com.belrorex.utils.luParams.IDefaultParams.BDD_DEFAULT_LONG_ID))
				return true;
		} catch (Exception e) {
			logger.error("", e);
		}
		return false;
	}

	@Override
	public void basicRebuild() {
		// Clearing first keeps a rebuild from adding the new top level beside the old nodes, and
		// setExpended(true) marks the root as already expanded. All condition facts then become
		// top-level nodes; if loading fails, the tree stays empty.
		clear();
		setExpended(true);

		try {
			List<com.belrorex.data.om.OmWorkFlowConditionClient> level1 =
				com.belrorex.data.factory.OmFactory.getInstance().loadAllOmWorkFlowConditionFacts(getClientTag());
	
			addNodeList2Tree(level1);
		} catch (Exception e) {
			logger.error("", e);

		}
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		// Only the canonical name of OmWorkFlowConditionClient matches, and a null daoClass throws
		// NullPointerException.
		return daoClass.equals(com.belrorex.data.om.OmWorkFlowConditionClient.class.getCanonicalName());
	}

	@Override
	public String getParentDaoClass(com.belrorex.interfaces.IClient child) {
		  // Returns that same class name for any child, so every parent is treated as a condition.
		  return com.belrorex.data.om.OmWorkFlowConditionClient.class.getCanonicalName();
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		// Accepts every client without checking its type.
		return true;
	}
}
