/*
 * Deletes a validation rule through OmFactory, but only while the rule is not in use.
 * canEnableAction requires that the rule is not referenced in the workflow tree and that no order
 * validation counts it. exec then removes the first selected rule by its id.
 */
package com.belrorex.plugin.tools.workflowmanager.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.node.WorkFlowTreeImplSGS;

import java.util.ArrayList;
import java.util.List;

public class RemoveValidationRuleAction  extends ViewerActionAbstract {
    public static final String ID = RemoveValidationRuleAction.class.getCanonicalName();

    public RemoveValidationRuleAction() {
        super(ID);
    }

    @Override
	protected void exec() {
        // Only the first selected rule is removed, and the usage checks in canEnableAction are not
        // repeated here.
        OmValidationRuleClient rule = (OmValidationRuleClient)this.getSelectedClients().get(0);
        OmFactory.getInstance().deleteOmValidationRule(rule.getValidationRuleId());

	}

    @Override
	public boolean canEnableAction(IClient selectedClient) {
        // Both checks run each time enablement is evaluated; the tree check comes first and skips
        // the count query when the rule is already used. Example: a rule absent from the tree but
        // with 3 order validations gives a count of 3 and stays disabled.
        long id =((OmValidationRuleClient)selectedClient).getValidationRuleId();
        // cannot be used in workFlow
        if (WorkFlowTreeImplSGS.getInstance().isValidationRuleUsed(id)) return false;

        // cannot be used by order
        int usedRuleCount = OmFactory.getInstance().countOmOrderValidation(id);
        if (usedRuleCount!=0) return false;

		return true;
	}

    /**
     * Built on first call, with validation rules as the only candidate type.
     */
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
		return "Remove ValidationRule";
	}

    @Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() { return false; 	}
}
