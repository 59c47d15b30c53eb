package com.belrorex.common.comet;

/**
 * Registration, pause and line state of one telephone extension.
 */
public class PhoneStatusEvent extends PhoneEventMessage {

	public PhoneStatusEvent(String message) {
		super(message, "PhoneStatusEvent");
	}

	public String getPeerStatus() {
		return getProperty("peerStatus");
	}

	public boolean isPaused() {
		return "true".equals(getProperty("paused"));
	}

	public String getPhoneLineStatus() {
		return getProperty("lineStatus");
	}

	public boolean isLogin() {
		return isLogin(getPeerStatus());
	}

	/** A phone is logged in unless the exchange reports it unregistered or unreachable. */
	public static boolean isLogin(String peerStatus) {
		return peerStatus != null && !peerStatus.equals("Unregistered") && !peerStatus.equals("Unreachable");
	}
}
