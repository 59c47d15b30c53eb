/*
 * An order statut entry that holds a name, a description and a webName. It also carries
 * nextValidOrderStatutId, an autoNext flag and a callBackClass string. The object is keyed by
 * orderStatutId.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuOrderStatutClient extends AbstractClient {

	private Long orderStatutId;
	private String name;
	private String description;
	private String webName;
	/**
	 * Refers to another statut only by its Long id, not by an object reference, and may be null.
	 */
	private Long nextValidOrderStatutId;
	/**
	 * Primitive boolean, so it reads false until setAutoNext is called.
	 */
	private boolean autoNext;
	/**
	 * Kept as a plain String; nothing in this class loads or checks it.
	 */
	private String callBackClass;

	/**
	 * An orderStatutId of 4 gives "4". A null id falls back to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return orderStatutId == null ? volatileKey() : String.valueOf(orderStatutId);
	}

	public Long getOrderStatutId() {
		return orderStatutId;
	}

	public void setOrderStatutId(Long orderStatutId) {
		this.orderStatutId = orderStatutId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getWebName() {
		return webName;
	}

	public void setWebName(String webName) {
		this.webName = webName;
	}

	public Long getNextValidOrderStatutId() {
		return nextValidOrderStatutId;
	}

	public void setNextValidOrderStatutId(Long nextValidOrderStatutId) {
		this.nextValidOrderStatutId = nextValidOrderStatutId;
	}

	public boolean isAutoNext() {
		return autoNext;
	}

	public void setAutoNext(boolean autoNext) {
		this.autoNext = autoNext;
	}

	public String getCallBackClass() {
		return callBackClass;
	}

	public void setCallBackClass(String callBackClass) {
		this.callBackClass = callBackClass;
	}
}
