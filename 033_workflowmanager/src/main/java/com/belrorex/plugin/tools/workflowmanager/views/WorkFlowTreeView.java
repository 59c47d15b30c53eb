package com.belrorex.plugin.tools.workflowmanager.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.gui.WorkFlowTreeViewGUI;

public class WorkFlowTreeView extends BelrorexView {

	/**
	 * ID follows the fully qualified class name and changes if the class is moved.
	 */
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
	 * Created lazily on the first call; after that, newGui always returns this same instance.
	 */
	private IGuiBelrorex getWorkFlowTreeViewGUI() {
		if (workFlowTreeViewGUI == null) {
			workFlowTreeViewGUI = new WorkFlowTreeViewGUI();
		}
		return workFlowTreeViewGUI;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

}
