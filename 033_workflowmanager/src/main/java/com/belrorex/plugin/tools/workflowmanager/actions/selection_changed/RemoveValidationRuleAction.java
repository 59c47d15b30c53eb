/*
 * Deletes the validation rule of the single selected line. The action is enabled only for one
 * selected line whose rule WorkFlowTreeImplSGS does not report as used in the workflow tree; no
 * selection or several lines keep it disabled. Running it tests the rule again with
 * Utils.isDeletable and then deletes it by its id through OmFactory. So enabling and deleting rest
 * on two separate tests.
 */
package com.belrorex.plugin.tools.workflowmanager.actions.selection_changed;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.tools.workflowmanager.actions.AbstractActionSelectionChangedListener;
import com.belrorex.plugin.tools.workflowmanager.actions.enums.ACTIONS;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.node.WorkFlowTreeImplSGS;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * RemoveValidationRuleAction deletes the validation rule of the single selected line in the tree viewer.
 * This action applies only on rules not used in the workflow tree.
 * 
 */
public class RemoveValidationRuleAction extends AbstractActionSelectionChangedListener implements IAction, ISelectionChangedListener {

	public static final String ID = RemoveValidationRuleAction.class.getCanonicalName();

	public RemoveValidationRuleAction(TreeViewerControler ctrl){
		super(ACTIONS.REMOVE_VALIDATION_RULE, ID, ctrl);
		// The action stays disabled until the first selection change decides its state.
		super.setEnabled(false);
	}

	@Override
	protected void runImplementation() {
		OmValidationRuleClient rule = Utils.getValidationRule(super.getEventSelection());
		// If this test fails, the run ends without deleting anything and without telling the user.
		if(!Utils.isDeletable(rule)) {
			return;
		}
		OmFactory.getInstance().deleteOmValidationRule(rule.getValidationRuleId());
	}

	@Override
	protected boolean isAllowedForSingleSelectedLine(IStructuredSelection event) {
		if(super.isAllowedForSingleSelectedLine(event)){
			//Only if the rule is not used
			OmValidationRuleClient rule = Utils.getValidationRule(event);
			if(!WorkFlowTreeImplSGS.getInstance().isValidationRuleUsed(rule)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean isAllowedNoSelectedLine(IStructuredSelection event) {
		return false;
	}

	@Override
	protected boolean isAllowedForMultipleSelectedLine(IStructuredSelection event) {
		return false;
	}

}
