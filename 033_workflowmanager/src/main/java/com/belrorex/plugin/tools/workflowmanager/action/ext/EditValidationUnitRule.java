/*
 * Edits an existing validation unit rule by opening ValidationUnitRuleDialog on the first selected
 * client, and ignores the dialog's result. The action declares that it cannot run on an empty
 * selection. It lists the unit-rule type as its single candidate class and is not
 * dirty-controlled.
 */
package com.belrorex.plugin.tools.workflowmanager.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmValidationUnitRuleClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.dialogs.ValidationUnitRuleDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class EditValidationUnitRule extends ViewerActionAbstract {
    public static final String ID = EditValidationUnitRule.class.getCanonicalName() ;
    private static final Logger logger = Logger.getLogger(EditValidationUnitRule.class);

    public EditValidationUnitRule() {
        super(ID);
    }

    @Override
    protected void exec() {
        // The first selected client is cast directly, so it must be a unit rule; the action
        // declares below that it needs a selection.
        OmValidationUnitRuleClient vrule = (OmValidationUnitRuleClient)this.getSelectedClients().get(0);

        new ValidationUnitRuleDialog(Display.getDefault().getActiveShell()).openClient(vrule);

    }

    private ArrayList<Class> selectables;
    @Override
    public List<Class> getSelectableCandidateClasses() {
        if (selectables==null){
            selectables = new ArrayList<Class>();
            selectables.add(OmValidationUnitRuleClient.class);
        }
        return selectables;
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        return true;
    }

    @Override
    public String getMenuLabel() {
        return "Edit Unit Rule";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/EDIT_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }

    @Override
    public boolean canRunOnEmptySelection() {
        return false;
    }
}
