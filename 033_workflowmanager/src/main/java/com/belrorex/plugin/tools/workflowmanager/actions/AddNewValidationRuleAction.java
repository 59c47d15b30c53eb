package com.belrorex.plugin.tools.workflowmanager.actions;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.plugin.tools.workflowmanager.actions.enums.ACTIONS;
import com.belrorex.plugin.tools.workflowmanager.dialogs.ValidationRuleEditorDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;

/**
 * AddNewValidationRuleAction creates a new volatile validation rule and opens it in the editor dialog.
 * If the dialog returns no result, the volatile rule is cancelled.
 *
 */
public class AddNewValidationRuleAction extends AbstractAction implements IAction {
	
	public static final String ID = AddNewValidationRuleAction.class.getCanonicalName();
	
	public AddNewValidationRuleAction(){
		super(ACTIONS.ADD_VALIDATION_RULE, ID);
	}
	
	@Override
	public void run() {
		// The new rule is volatile. If open returns null, the rule is cancelled in the pool so it
		// is not left behind.
		OmValidationRuleClient rule = OmFactory.getInstance().createVolatileOmValidationRuleClient();
		// The parent is whichever shell is active at run time; SWT returns null if none is active.
		ValidationRuleEditorDialog dialog = new ValidationRuleEditorDialog(Display.getDefault().getActiveShell(), 65680);
		if(dialog.open(rule) == null) {
			ClientPoolManager.getInstance().cancelVolatile(rule);
		}
	}

}
