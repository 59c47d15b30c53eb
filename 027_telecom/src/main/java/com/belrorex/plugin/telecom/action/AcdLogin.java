/*
 * Action whose label and icon mirror the login state held by PhoneStatusSGS. It registers with
 * that session singleton when built, so status updates can reach it, and removes itself in
 * finalize. Running it does nothing.
 */
package com.belrorex.plugin.telecom.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.telecom.PhoneStatusSGS;

import java.util.List;

import org.eclipse.jface.action.IAction;

public class AcdLogin extends ViewerActionAbstract {

	public static final String ID = AcdLogin.class.getCanonicalName();

	public AcdLogin() {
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
	
	private void actionDecorate(IAction action) {
		// A logged-in peer gets the "LogIn" icon and text, and any other state gets "LogOut".
		if (PhoneStatusSGS.getInstance().isLogin()) {
			action.setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/ACDLOGIN_SMALL.png"));
			action.setText("LogIn");
		} else {
			action.setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/ACDLOGOFF_SMALL.png"));
			action.setText("LogOut");
		}
	}

	public boolean canEnableAction(IClient selectedClient) {  
		return true;
	}

	protected void exec() {}
	public boolean canRunOnEmptySelection() {
		return true;
	}

	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	/**
	 * Uses the same isLogin test as actionDecorate, so the menu label and icon agree with the
	 * decoration.
	 */
	public String getMenuLabel() {
		if (PhoneStatusSGS.getInstance().isLogin()) {
			return "LogIn";
		} else {
			return "LogOut";			
		}
	}

	public String getImageString() {
		if (PhoneStatusSGS.getInstance().isLogin()) {
			return "icons/SMALL/ACDLOGIN_SMALL.png";
		} else {
			return "icons/SMALL/ACDLOGOFF_SMALL.png";			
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
