/*
 * Deletes the selected validation patterns through OmFactory. After each deletion it renumbers the
 * remaining patterns of the same order status as the system user. Each selected client is handled
 * in its own try block, so a failure on one is logged and the loop goes on to the next. The action
 * lists validation patterns as its candidate class and is restricted to the workflow manager
 * perspective.
 */
package com.belrorex.plugin.tools.workflowmanager.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DeleteValidationPatternAction extends ViewerActionAbstract {
    public static final String ID = DeleteValidationPatternAction.class.getCanonicalName() ;
    private final Logger logger = Logger.getLogger(DeleteValidationPatternAction.class);

    public DeleteValidationPatternAction() {
        super(ID);
        this.addRestrictedPerspectiveId("com.belrorex.plugin.tools.workflowmanager.Perspective");
    }

    @Override
	protected void exec() {
        for (IClient client : this.getSelectedClients()) {
            try {
                OmValidationPatternClient rulePattern = (OmValidationPatternClient) client;
                // The status id is read before the delete, so it is still available for
                // renumbering that status afterwards.
                long orderStatusId = rulePattern.getLuOrderStatut().getOrderStatutId();
                OmFactory.getInstance().deleteOmValidationPattern(rulePattern.getValidationPatternId());
                // Renumbering runs once per deleted pattern; deleting two patterns of the same
                // status renumbers that status twice.
                OmFactory.getInstance().renumValidationPatterns4Statut(orderStatusId,UserContextSGS.getInstance().getSystemUserId());
            } catch (Exception e) {
                logger.error("",e);
            }
        }
	}

    @Override
	public boolean canEnableAction(IClient selectedClient) {
        return true;
	}

    /**
     * Built on first call, with validation patterns as the only candidate type.
     */
    private List<Class> selectables = null;
    @Override
	public List<Class> getSelectableCandidateClasses() {
        if (selectables==null){
            selectables = new ArrayList<Class>();
            selectables.add(OmValidationPatternClient.class);
        }
        return selectables;	}

    @Override
	public String getMenuLabel() {
		return "Delete Pattern";
	}

    @Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() { return false; 	}
}
