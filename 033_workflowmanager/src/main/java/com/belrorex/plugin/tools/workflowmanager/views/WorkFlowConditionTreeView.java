/*
 * View that supplies a WorkflowConditionTreeGui as its GUI; save and cancelUpdate do nothing and
 * return null.
 */
package com.belrorex.plugin.tools.workflowmanager.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.gui.ValidationRulesListViewGui;
import com.belrorex.plugin.tools.workflowmanager.gui.WorkflowConditionTreeGui;

public class WorkFlowConditionTreeView extends BelrorexView {

	public final static String ID = WorkFlowConditionTreeView.class.getCanonicalName();

	private ValidationRulesListViewGui validationRulesListViewGui;

	public WorkFlowConditionTreeView() {

	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IGuiBelrorex newGui() {
		// No instance is kept here, unlike the list and tree views, so each newGui call builds a
		// separate WorkflowConditionTreeGui.
		return new WorkflowConditionTreeGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

}
