/*
 * Action that toggles the agent's pause on the PABX and shows the pause state read from
 * PhoneStatusSGS. It registers with that session singleton when built and removes itself in
 * finalize. exec only sends a request to the PABX. Local state changes only through
 * PhoneStatusSGS.updateUi.
 */
package com.belrorex.plugin.telecom.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.factory.PabxFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.telecom.PhoneStatusSGS;

import java.util.List;

import org.eclipse.jface.action.IAction;

public class AcdPause extends ViewerActionAbstract {

	public static final String ID = AcdPause.class.getCanonicalName();
	
	public AcdPause() {
		super(ID);
		PhoneStatusSGS.getInstance().addDecoratedAction(this);
	}
	
	@Override
	protected void decorate() {
		if (getAction() == null) {
			actionDecorate(this);
		} else {
			actionDecorate(getAction());			
		}
	}
	
	/**
	 * When paused, it shows "Working" with the pause-true icon, which is the state that exec would
	 * request.
	 */
	private void actionDecorate(IAction action) {
		if (PhoneStatusSGS.getInstance().isPause()) {
			action.setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/ACDPAUSETRUE_SMALL.png"));
			action.setText("Working");
		} else {
			action.setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/ACDPAUSEFALSE_SMALL.png"));
			action.setText("Pausing");
		}
	}

	public boolean canEnableAction(IClient selectedClient) {  
		return true;
	}

	protected void exec() {
		// Sends the inverse of isPause. For example, an agent whose peer is not logged in counts
		// as paused, so exec sends false.
		PabxFactory.getInstance().agentPause(UserContextSGS.getInstance().getSystemUser().getPhoneExt(), !PhoneStatusSGS.getInstance().isPause());		
	}

	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	public boolean canRunOnEmptySelection() {
		return true;
	}

	/**
	 * The menu label reads "Pause" here, while actionDecorate sets "Pausing".
	 */
	public String getMenuLabel() {
		if (PhoneStatusSGS.getInstance().isPause()) {
			return "Working";
		} else {
			return "Pause";			
		}
	}

	public String getImageString() {
		if (PhoneStatusSGS.getInstance().isPause()) {
			return "icons/SMALL/ACDPAUSETRUE_SMALL.png";
		} else {
			return "icons/SMALL/ACDPAUSEFALSE_SMALL.png";			
		}
	}

	public boolean isDirtyControled() {
		return false;
	}
	
	@SuppressWarnings("static-access")
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		PhoneStatusSGS.getInstance().removeDecoratedAction(this);
	}

}
