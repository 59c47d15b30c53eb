/*
 * Action holding an open flag and a call event. Running it writes the flag onto the call through
 * setOpenCust. The flag chooses the decoration: "Open" with the account icon when true, "Close"
 * with the save icon when false. The flag is fixed at construction, and setCallIn swaps the call
 * and redecorates.
 */
package com.belrorex.plugin.telecom.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.CallEvent;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.apache.log4j.Logger;

public class OpenCustAfterCall extends ViewerActionAbstract {
	
	public static final String ID = OpenCustAfterCall.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(OpenCustAfterCall.class);	
	
	private CallEvent callIn;
	private boolean open;
	
	public OpenCustAfterCall() {
		super(ID);
		open = false;
		// Going through setCallIn also runs decorate, so text and icon are set even without a
		// call.
		setCallIn(null);
	}
	
	public OpenCustAfterCall(CallEvent _callIn, boolean _open) {
		super(ID);
		open = _open;
		setCallIn(_callIn);
	}
	
	public void setCallIn(CallEvent _callIn) {
		this.callIn = _callIn;
		decorate();
	}
	
	@Override
	protected void decorate() {
		if (open) {
			setText("Open"); //NON-NLS-1
			setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/OPEN_ACCOUNT_SMALL.png")); //NON-NLS-1
		} else {
			setText("Close"); //NON-NLS-1
			setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/SAVE_SMALL.png")); //NON-NLS-1
		}
	}

	public boolean canEnableAction(IClient selectedClient) {  
		return true;
	}

	protected void exec() {
		// Without a call, exec does nothing.
		if (callIn != null) {
			callIn.setOpenCust(open);
		}
	}

	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	/**
	 * The menu label and image string stay fixed whatever the open flag is.
	 */
	@Override
	public String getMenuLabel() {
		return "Open"; //NON-NLS-1
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

	public String getImageString() {
		return "icons/SMALL/OPEN_ACCOUNT_SMALL.png";
	}
	
	public boolean isDirtyControled() {
		return false;
	}
}
