/*
 * Holds an event type: id, name, and the flags actionType, calendarType and combo. The flags are
 * primitives, so each reads false until its setter runs. The key comes from eventTypeId.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuEventTypeClient extends AbstractClient {

	private Long eventTypeId;
	private String name;
	private boolean actionType;
	private boolean calendarType;
	private boolean combo;

	/**
	 * An eventTypeId of 8 gives "8". A missing id defers to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return eventTypeId == null ? volatileKey() : String.valueOf(eventTypeId);
	}

	public Long getEventTypeId() {
		return eventTypeId;
	}

	public void setEventTypeId(Long eventTypeId) {
		this.eventTypeId = eventTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isActionType() {
		return actionType;
	}

	public void setActionType(boolean actionType) {
		this.actionType = actionType;
	}

	public boolean isCalendarType() {
		return calendarType;
	}

	public void setCalendarType(boolean calendarType) {
		this.calendarType = calendarType;
	}

	public boolean isCombo() {
		return combo;
	}

	public void setCombo(boolean combo) {
		this.combo = combo;
	}
}
