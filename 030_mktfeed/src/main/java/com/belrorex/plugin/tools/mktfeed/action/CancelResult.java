/*
 * Action that clears the results shown in a ResultOverView by calling its resetInput.
 */
package com.belrorex.plugin.tools.mktfeed.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktfeed.views.ResultOverView;

import java.util.List;

public class CancelResult extends ViewerActionAbstract {

	public static final String ID = CancelResult.class.getCanonicalName();
	private ResultOverView view;

	public CancelResult() {
		// Without a view the action is inert: exec checks for null and does nothing.
		this(null);
	}
	
	public CancelResult(ResultOverView view) {
		super(ID);
		this.view = view;
	}

	@Override
	protected void exec() {
		if(view != null) 
			view.resetInput();

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Enabled for any selection, including none, so the reset is always available.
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
