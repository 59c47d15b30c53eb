/*
 * View over the workflow tree that lazily builds one WorkFlowTreeViewGUI and, on save, writes the
 * pending changes held by the shared WorkFlowTreeImplSGS instance through OmFactory, then empties
 * both pending lists.
 */
package com.belrorex.plugin.tools.workflowmanager.views;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.gui.WorkFlowTreeViewGUI;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.node.WorkFlowTreeImplSGS;

public class WorkFlowTreeView extends BelrorexView {

	public final static String ID = WorkFlowTreeView.class.getCanonicalName();

	private WorkFlowTreeViewGUI workFlowTreeViewGUI;

	public WorkFlowTreeView() {

	}

	@Override
	public void setFocus() {

	}

	@Override
	public IGuiBelrorex newGui() {
		return getWorkFlowTreeViewGUI();
	}

	/**
	 * Creates the GUI once and returns the same instance on later calls.
	 */
	private IGuiBelrorex getWorkFlowTreeViewGUI() {
		if (workFlowTreeViewGUI == null) {
			workFlowTreeViewGUI = new WorkFlowTreeViewGUI();
		}
		return workFlowTreeViewGUI;
	}

	/**
	 * Stores the changes the tree holds: deletes the patterns taken off it, then saves those moved
	 * or added. There is no one record to show again.
	 */
	@Override
	public IClient save(IClient daoToSave) {
		WorkFlowTreeImplSGS tree = WorkFlowTreeImplSGS.getInstance();
		for (IClient deleted : tree.getIClientToDelete())
			if (!deleted.isVolatile())
				OmFactory.getInstance().deleteOmValidationPattern(((OmValidationPatternClient) deleted).getValidationPatternId());
		// Removing deleted entries from the save list stops a pattern that was both added and
		// removed from being saved after its deletion.
		tree.getIClientToSave().removeAll(tree.getIClientToDelete());
		for (IClient pattern : tree.getIClientToSave())
			OmFactory.getInstance().saveOmValidationPattern((OmValidationPatternClient) pattern, UserContextSGS.getInstance().getSystemUserId(), 0, tree.getClientTag());
		// Clearing both lists keeps the next save from repeating these deletes and saves.
		tree.getIClientToSave().clear();
		tree.getIClientToDelete().clear();
		return null;
	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

}
