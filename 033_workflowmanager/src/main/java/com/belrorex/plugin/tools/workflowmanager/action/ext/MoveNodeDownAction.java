/*
 * Moves a validation pattern one step down in the workflow tree. The first selected node is first
 * reordered in the WorkFlowTreeImplSGS model. It is then pasted back into the tree viewer and
 * selected again, so the viewer shows the new position and the same node stays selected for
 * repeated moves. The action is enabled only for validation patterns.
 */
package com.belrorex.plugin.tools.workflowmanager.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.node.WorkFlowTreeImplSGS;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;

public class MoveNodeDownAction extends ViewerActionAbstract {
    private static final String ID = MoveNodeDownAction.class.getCanonicalName();

    public MoveNodeDownAction() {
        super(ID);
    }

    @Override
    protected void exec() {
        // Only the first selected node moves, even when several are selected.
        ITreeObject node = this.getSelectedNodes().get(0);
        // The model is reordered before the viewer is touched, so the paste and reselect that
        // follow show the new order.
        WorkFlowTreeImplSGS.getInstance().moveValidationPatternDown(node);
        ((TreeViewerControler)this.getViewer()).pasteNode(null, node, 1);
        ((TreeViewerControler)this.getViewer()).setSelection(new StructuredSelection(node));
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
        return "Move Down";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/ARROWDOWN_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }
}
