/*
 * Deletes nodes from the workflow tree. After the user confirms through GuiUtils, each selected
 * tree node is passed to the WorkFlowTreeImplSGS singleton for deletion. The action is enabled
 * only when the selected client is a validation pattern, and its candidate class list is empty.
 */
package com.belrorex.plugin.tools.workflowmanager.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.gui.GuiUtils;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.node.WorkFlowTreeImplSGS;

import java.util.ArrayList;
import java.util.List;

public class DeleteNodeAction extends ViewerActionAbstract {
    private static final String ID = DeleteNodeAction.class.getCanonicalName();

    public DeleteNodeAction() {
        super(ID);
    }

    @Override
    protected void exec() {
        // Declining the confirmation deletes nothing; on confirming, the selected nodes are handed
        // over one at a time, in selection order.
        if (GuiUtils.questionUserConfirmRuleDelete()){
            for (ITreeObject selected : this.getSelectedNodes()) {
                WorkFlowTreeImplSGS.getInstance().deleteTreeNode(selected);
            }
        }
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        // only the validation patterns move and go; a status row stays
        return selectedClient instanceof OmValidationPatternClient;
    }

    /**
     * Created on first use and left empty.
     */
    private List<Class> selectables = null;
    @Override
    public List<Class> getSelectableCandidateClasses() {
        if (selectables==null){
            selectables = new ArrayList<Class>();
        }
        return selectables;
    }

    @Override
    public String getMenuLabel() {
        return "Delete Node";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/DELETE_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }
}
