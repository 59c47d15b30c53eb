/*
 * Creates a workflow condition and, when a condition is selected, links the new one as an operand
 * of that condition. A volatile OmWorkFlowConditionClient is edited in WorkFlowConditionDialog,
 * and a null result cancels the volatile client. Otherwise the first selected condition receives
 * the new one, and the parent is saved as the system user. canEnableAction allows only a node that
 * has a free operand slot and whose condition class is the default id. The action is restricted to
 * the workflow manager perspective.
 */
package com.belrorex.plugin.tools.workflowmanager.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmWorkFlowConditionClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.dialogs.WorkFlowConditionDialog;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class AddWorkflowCondition extends ViewerActionAbstract {
    private final Logger logger = Logger.getLogger(AddWorkflowCondition.class);
    public static final String ID = AddWorkflowCondition.class.getCanonicalName();

    public AddWorkflowCondition() {
        super(ID);
        // Limits the action to this one perspective, named by its id.
        this.addRestrictedPerspectiveId("com.belrorex.plugin.tools.workflowmanager.Perspective");
    }

    @Override
    protected void exec() {
        try {
            OmWorkFlowConditionClient wfc = OmFactory.getInstance().createVolatileOmWorkFlowConditionClient();
            WorkFlowConditionDialog dialog = new WorkFlowConditionDialog(Display.getDefault().getActiveShell(), 65680);
            if(dialog.openClient(wfc)==null){
                ClientPoolManager.getInstance().cancelVolatile(wfc);
            }else{
                // add wfc to selected node
                if (!this.getSelectedClients().isEmpty()) {
                    OmWorkFlowConditionClient wfcSelected = (OmWorkFlowConditionClient) this.getSelectedClients().get(0);
                    // An operand whose id equals BDD_DEFAULT_LONG_ID counts as empty, and the left
                    // slot is filled first. Example: if left is empty and right holds a condition,
                    // the new condition goes left; if left is taken, it goes right whether or not
                    // right is empty.
                    if (wfcSelected.getLeftOperandCondition().getWorkFlowConditionId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
                        wfcSelected.setLeftOperandCondition(wfc);
                    } else {
                        wfcSelected.setRightOperandCondition(wfc);
                    }
                    // The parent is saved with its new operand. With an empty selection, the dialog
                    // result is the only thing kept.
                    OmFactory.getInstance().saveOmWorkFlowCondition(wfcSelected,UserContextSGS.getInstance().getSystemUserId(),0,this.getClientTag());
                }
            }
        } catch (Exception e) {
            // Any failure while creating, linking or saving is only logged, with an empty message;
            // no exception reaches the caller.
            logger.error("", e);
        }

    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        try {
            //if a rule can be added has to be a leaf
            OmWorkFlowConditionClient wfc = (OmWorkFlowConditionClient) selectedClient;
            // A node qualifies when at least one operand is empty and its condition class is the
            // default id. Example: left empty, right set and default class gives true; both
            // operands set gives false whatever the class. A client of another type makes the cast
            // throw, which is caught and gives false.
            if ((wfc.getLeftOperandCondition().getWorkFlowConditionId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID) ||
                    (wfc.getRightOperandCondition().getWorkFlowConditionId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)))
                    && (wfc.getLuConditionClass().getConditionClassId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID))) {
                return true;
            }else {
                return false;
            }
        } catch (Exception e) {
            logger.error("", e);
            return false;
        }
    }

    @Override
    public boolean canRunOnEmptySelection() {
        return true;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        // Built once, on first call, with the condition type as the only selectable class.
        if (selectables == null) {
            selectables = new ArrayList<Class>();
            selectables.add(OmWorkFlowConditionClient.class);
        }
        return selectables;
    }
    private List<Class> selectables;

    @Override
    public String getMenuLabel() {
        return "Add WorkFlow Condition";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/ADD_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }
}
