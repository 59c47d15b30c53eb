/*
 * Lets the user edit a validation rule, but only while exactly one line is selected in the tree
 * viewer. The inherited selectionChanged runs the none, single and multiple checks in that order.
 * The two overrides here reject the first and the last, so only the default single-line check can
 * enable the action. Running it takes the rule from the kept selection, logs its name and id, and
 * opens it in the editor dialog. The dialog's result is not used.
 */
package com.belrorex.plugin.tools.workflowmanager.actions.selection_changed;

import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.tools.workflowmanager.actions.AbstractActionSelectionChangedListener;
import com.belrorex.plugin.tools.workflowmanager.actions.enums.ACTIONS;
import com.belrorex.plugin.tools.workflowmanager.dialogs.ValidationRuleEditorDialog;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;

/**
 * EditValidationRule opens the editor dialog for the validation rule of the single selected line
 * in the tree viewer.
 * 
 */
public class EditValidationRule extends AbstractActionSelectionChangedListener implements IAction, ISelectionChangedListener{
	
	final static Logger logger = Logger.getLogger(EditValidationRule.class);
	
	public static final String ID = EditValidationRule.class.getCanonicalName();

	public EditValidationRule(TreeViewerControler ctrl) {
		super(ACTIONS.EDIT_VALIDATION_RULE, ID, ctrl);
		// The action stays disabled until the first selection change sets its state.
		super.setEnabled(false);
	}

	@Override
	protected void runImplementation() {
		// The kept selection always holds one line, because only the single-line check can enable
		// the action.
		OmValidationRuleClient rule = Utils.getValidationRule(super.getEventSelection());
		logger.info("Edit rule "+rule.getName()+" ("+rule.getValidationRuleId()+")");

		ValidationRuleEditorDialog dialog = new ValidationRuleEditorDialog(Display.getDefault().getActiveShell(), 
				65680);
		dialog.open(rule);
		
	}

	@Override
	protected boolean isAllowedForMultipleSelectedLine(IStructuredSelection event) {
		return false;
	}

	@Override
	protected boolean isAllowedNoSelectedLine(IStructuredSelection event) {
		return false;
	}
}
