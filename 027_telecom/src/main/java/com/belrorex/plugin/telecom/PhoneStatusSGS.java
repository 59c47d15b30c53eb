/*
 * Holds the phone status of the current user's extension as a string map, one instance per UI
 * session through the singleton provider. The constructor reads the device status from the PABX
 * factory, registers the instance as a comet part, and sends the PABX an initial pause state based
 * on whether the peer is "Unregistered". updateUi overwrites the peerStatus and paused entries for
 * events addressed to this user, then calls setInput(null) on every registered action. Actions
 * such as AcdLogin and AcdPause read isLogin and isPause when they decorate.
 */
package com.belrorex.plugin.telecom;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.comet.PhoneStatusEvent;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.PabxFactory;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class PhoneStatusSGS implements ICometPart {

	private final Logger logger = Logger.getLogger(PhoneStatusSGS.class);

	private HashMap<String, String> properties;
	private List<ViewerActionAbstract> actions;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private PhoneStatusSGS() {
		super();
		String newStatus = PabxFactory.getInstance().getDeviceAllStatus(UserContextSGS.getInstance().getSystemUser().getPhoneExt());
		properties = Convertion.getString2Map(newStatus);

		// When conversion yields null or an empty map, a map holding only peerStatus
		// "Unregistered" is used instead, so the lookup below finds a key. The agent then starts
		// paused.
		if ( properties == null || properties.isEmpty()) {
			properties = new HashMap<String, String>();
			properties.put("peerStatus", "Unregistered");
		}
		actions = new ArrayList<ViewerActionAbstract>();
		CometObserverSGS.getInstance().registerPart(this);
		setPause(properties.get("peerStatus").equals("Unregistered"));
		// Pushes the local pause state to the PABX for the user's extension, so both sides agree
		// from the start.
		PabxFactory.getInstance().agentPause(UserContextSGS.getInstance().getSystemUser().getPhoneExt(), isPause());
	}

	public DirtyControler getDirtyControler() {
		return null;
	}

	public boolean isLocking() {
		return false;
	}

	/**
	 * Null and duplicate actions are ignored. A new action gets the same setInput(null) call that
	 * updateUi gives all actions.
	 */
	public void addDecoratedAction(ViewerActionAbstract _action) {
		if (_action == null) return;
		if (!actions.contains(_action)) {
			actions.add(_action);
			_action.setInput(null);
		}
	}

	public void removeDecoratedAction(ViewerActionAbstract _action) {
		if (_action == null) return;
		actions.remove(_action);
	}

	public static PhoneStatusSGS getInstance() {
		return (PhoneStatusSGS) SingletonProviderGeneric.getUiSessionInstance4Class(PhoneStatusSGS.class, PhoneStatusSGS.class.getClassLoader());
	}

	public void setPause(boolean pause) {
		properties.put("paused", String.valueOf(pause));
	}

	/**
	 * Returns true when paused is "true" and otherwise the negation of isLogin. If the paused key
	 * is missing, the exception is logged and the agent counts as paused.
	 */
	public boolean isPause() {
		try {
			return properties.get("paused").equals("true") ? true : !isLogin();
		} catch (Exception e){
			logger.error("properties:"+properties,e);
			return true;
		}
	}

	public boolean isLogin() {
		return PhoneStatusEvent.isLogin(properties.get("peerStatus"));
	}

	/**
	 * Ignores other event types and events for other users. It always returns true.
	 */
	public boolean updateUi(Object _event) {
		if (_event instanceof PhoneStatusEvent) {
			PhoneStatusEvent pStat = (PhoneStatusEvent) _event;
			if (pStat.isPhoneEventForMe()) {
				properties.put("peerStatus", pStat.getPeerStatus());
				setPause(pStat.isPaused());
				for (ViewerActionAbstract action : actions) {
					action.setInput(null);
				}
			}
		}

		return true;
	}

	@SuppressWarnings("static-access")
	@Override
	protected void finalize() throws Throwable {
	  	CometObserverSGS.getInstance().unRegisterPart(this);
		super.finalize();
	}


	public void cancelUpdateAction() {} //Empty implementation

	public boolean openLockEdit() {
		return false;
	}

	public void closeLockEdit() {}

	public boolean saveAction() {
		return false;
	}
}
