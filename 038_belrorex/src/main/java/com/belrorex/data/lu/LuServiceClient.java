/*
 * Holds one service lookup row, an id and a name, keyed by the id once it is set.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuServiceClient extends AbstractClient {

	private Long serviceId;
	private String name;

	/**
	 * The key is the id as text, 5 giving "5"; a null id falls back to volatileKey().
	 */
	@Override
	public String getKey() {
		return serviceId == null ? volatileKey() : String.valueOf(serviceId);
	}

	public Long getServiceId() {
		return serviceId;
	}

	public void setServiceId(Long serviceId) {
		this.serviceId = serviceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
