package com.belrorex.common.comet;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.service.utils.StringIClient;

import java.util.Set;

/**
 * A telephone exchange event: its message ("field:value" pairs) gives its properties, its name the
 * kind of event (JoinEvent, LeaveEvent, ...).
 */
public class PhoneEventMessage extends StringIClient {

	public static final String EXTENSION = "extension";

	public PhoneEventMessage(String message, String eventType) {
		super(message, eventType);
	}

	public String getEventType() {
		return getName();
	}

	public Set<String> getPropertiesKeys() {
		return getProperties().keySet();
	}

	public boolean isEmpty() {
		return getProperties().isEmpty();
	}

	public String getUserExtension() {
		return getProperty(EXTENSION);
	}

	/** True when the event concerns the signed-in user's telephone extension. */
	public boolean isPhoneEventForMe() {
		String ext = getUserExtension();
		return ext != null && UserContextSGS.getInstance().getSystemUser() != null
				&& ext.equals(UserContextSGS.getInstance().getSystemUser().getPhoneExt());
	}

	@Override
	public String toString() {
		return getEventType() + getProperties();
	}
}
