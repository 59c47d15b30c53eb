/*
 * Action that asks an AppTreeView to put its checked nodes back to the database state through
 * resetToDbCheckedNodes.
 */
package com.belrorex.plugin.tools.mktfeed.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktfeed.views.AppTreeView;

import java.util.List;

public class ResetChekedNodes extends ViewerActionAbstract {

	public static final String ID = ResetChekedNodes.class.getCanonicalName();
	private AppTreeView view;

	public ResetChekedNodes() {
		// When built without a view, exec finds null and does nothing.
		this(null);
	}
	
	public ResetChekedNodes(AppTreeView view) {
		super(ID);
		this.view = view;
	}

	@Override
	protected void exec() {
		if(view != null) 
			view.resetToDbCheckedNodes();

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		// This action has the same "Cancel" label and icon as CancelResult, so the two are told
		// apart only by the view they act on.
		return "Cancel";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/CANCEL_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
