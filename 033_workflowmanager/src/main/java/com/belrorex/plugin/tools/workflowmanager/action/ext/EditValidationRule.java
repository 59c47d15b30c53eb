/*
 * Opens the rule editor dialog on the first selected validation rule so the user can change it in
 * place. The dialog's result is not used here. The action is enabled for any selected client and
 * declares the validation rule type as its only candidate class.
 */
package com.belrorex.plugin.tools.workflowmanager.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.dialogs.ValidationRuleEditorDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class EditValidationRule extends ViewerActionAbstract {
    static final Logger logger = Logger.getLogger(EditValidationRule.class);
    public static final String ID = EditValidationRule.class.getCanonicalName();

    public EditValidationRule() {
        super(ID);
    }

    @Override
    protected void exec() {
        // Only the first selected client is edited; an empty selection makes get(0) throw, and the
        // cast needs that client to be a validation rule.
        OmValidationRuleClient rule = (OmValidationRuleClient) this.getSelectedClients().get(0);
        // Uses the same active shell and style value as the dialog opened when a new rule is
        // added.
        ValidationRuleEditorDialog dialog = new ValidationRuleEditorDialog(Display.getDefault().getActiveShell(), 65680);
        dialog.openClient(rule);
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        return true;
    }

    private List<Class> selectables = null;
    @Override
    public List<Class> getSelectableCandidateClasses() {
        if (selectables==null){
            selectables = new ArrayList<Class>();
            selectables.add(OmValidationRuleClient.class);
        }
        return selectables;
    }

    @Override
    public String getMenuLabel() {
        return "Edit ValidationRule";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/EDIT_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }
}
