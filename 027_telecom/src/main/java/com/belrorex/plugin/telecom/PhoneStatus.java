/*
 * Keeps one shared snapshot of the current user's phone state, created on the first getInstance
 * call. The constructor takes the extension and ACD context from the system user. It then seeds
 * line status, peer status, pause and login by asking the PABX for that extension's full device
 * status. statusReceived later overwrites the same fields from PHONESTATUS events for that
 * extension, deriving login by the same rule.
 */
package com.belrorex.plugin.telecom;

import com.belrorex.data.factory.PabxFactory;
import com.belrorex.enumeration.EventType;
import com.belrorex.enumeration.Separator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.utils.Convertion;

public class PhoneStatus {

	private static PhoneStatus phoneStatus = null;
	private String userExt;
	private boolean pause;
	private String acdContext;
	private boolean login;
	private int phoneLineStatus;
	private String peerStatus; // Current line peer status
	private boolean pushStatusOnce = false;

	private PhoneStatus() {
		userExt = ApplicationContext.getInstance().getSystemUser().getPhoneExt();
		acdContext = ApplicationContext.getInstance().getSystemUser().getAcdContext();

		// Get the phone status directly from the PABX because we need it at the
		// startup

		String monStatut = PabxFactory.getInstance().getDeviceAllStatus(ApplicationContext.getInstance().getSystemUser().getPhoneExt());
		// The startup reply is read by position: field 0 holds line status, field 1 pause and
		// field 2 peer status. Each is a name and value pair whose value is taken at index 1, so a
		// field without the value separator throws.
		String[] status = monStatut.split(Separator.BETWEEN_FIELDS.getSepName());
		// Check Status received
		if (status != null && status.length >= 3) {
			phoneLineStatus = Convertion.toInt(status[0].split(Separator.BETWEEN_FIELD_VALUE.getSepName())[1]);
			peerStatus = status[2].split(Separator.BETWEEN_FIELD_VALUE.getSepName())[1];
			// Login needs line status 1 or 3 and a peer status other than the literal text "null";
			// for example, status 3 with peer "null" gives false.
			login = (phoneLineStatus == 1 || phoneLineStatus == 3) && !peerStatus.equals("null");
			pause = status[1].split(Separator.BETWEEN_FIELD_VALUE.getSepName())[1].equals("true") ? true : false; // Pause
		} else {
			phoneLineStatus = 0;
			peerStatus = "";
			login = false;
			pause = true;
		}


	}

	public static PhoneStatus getInstance() {
		if (phoneStatus == null) {
			phoneStatus = new PhoneStatus();
		}
		return phoneStatus;
	}

	/**
	 * Events use a different field order from the startup reply: peer, line and pause sit in
	 * fields 2 to 4. Events of other types or for other extensions leave the state untouched. The
	 * extension is read from the static instance, so getInstance must have run first.
	 */
	public void statusReceived(String event) {
		String[] fields = event.split(Separator.BETWEEN_FIELDS.getSepName());

		// send when a change on status occurs (ext line or peer)
		//EVENTTYPE:PHONESTATUS£EXTENSION:[ext]£LINEPEERSTATUS:[line
		// peerstatus]£PHONELINESTATUS:[phone line status]£PAUSE:[ACD pause in
		// or out]
		String eType = fields[0].split(Separator.BETWEEN_FIELD_VALUE.getSepName())[1];

		if (eType.equals(EventType.PHONESTATUS.toString())) {

			String eExtension = fields[1].split(Separator.BETWEEN_FIELD_VALUE.getSepName())[1];

			if (eExtension.equals(phoneStatus.getUserExt())) {
				peerStatus = fields[2].split(Separator.BETWEEN_FIELD_VALUE.getSepName())[1];
				phoneLineStatus = Convertion.toInt(fields[3].split(Separator.BETWEEN_FIELD_VALUE.getSepName())[1]);
				pause = fields[4].split(Separator.BETWEEN_FIELD_VALUE.getSepName())[1].equals("true") ? true : false;
				login = (phoneLineStatus == 1 || phoneLineStatus == 3) && !peerStatus.equals("null");

			}

		}

	}

	public static PhoneStatus getPhoneStatus() {
		return phoneStatus;
	}

	public static void setPhoneStatus(PhoneStatus phoneStatus) {
		PhoneStatus.phoneStatus = phoneStatus;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public int getPhoneLineStatus() {
		return phoneLineStatus;
	}

	public void setPhoneLineStatus(int phoneLineStatus) {
		this.phoneLineStatus = phoneLineStatus;
	}

	public String getUserExt() {
		return userExt;
	}

	public String getAcdContext() {
		return acdContext;
	}

	/**
	 * Synchronized so concurrent callers push only once. The flag is set after the push returns,
	 * so if the push throws, a later call tries again.
	 */
	public synchronized void PushStatus() {
		if (!pushStatusOnce) {
			PabxFactory.getInstance().pushDevicesStatus();
			pushStatusOnce = true;
		}

	}
}
