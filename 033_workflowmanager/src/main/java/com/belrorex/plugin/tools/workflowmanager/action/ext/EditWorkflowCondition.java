/*
 * Opens the workflow condition dialog on the first selected condition so it can be edited in
 * place. Unlike adding a condition, nothing is linked or saved here. The action needs a selection,
 * accepts only workflow conditions as candidates, and is restricted to the workflow manager
 * perspective by its id.
 */
package com.belrorex.plugin.tools.workflowmanager.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmWorkFlowConditionClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.dialogs.WorkFlowConditionDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class EditWorkflowCondition extends ViewerActionAbstract {
    public static final String ID = EditWorkflowCondition.class.getCanonicalName();

    public EditWorkflowCondition() {
        super(ID);
        this.addRestrictedPerspectiveId("com.belrorex.plugin.tools.workflowmanager.Perspective");
    }

    @Override
    protected void exec() {
    	// The client is cast without a type check; the candidate class list declared below names
    	// only the condition type.
    	OmWorkFlowConditionClient wfc =(OmWorkFlowConditionClient) this.getSelectedClients().get(0);
    	WorkFlowConditionDialog dialog = new WorkFlowConditionDialog(Display.getDefault().getActiveShell(), 65680);
        dialog.openClient(wfc);
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        return true;
    }

    @Override
    public boolean canRunOnEmptySelection() {
        return false;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        if (selectables==null){
            selectables = new ArrayList<Class>();
            selectables.add(OmWorkFlowConditionClient.class);
        }
        return selectables;
    }
    private List<Class> selectables;

    @Override
    public String getMenuLabel() {
        return "Edit WorkFlow Condition";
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
