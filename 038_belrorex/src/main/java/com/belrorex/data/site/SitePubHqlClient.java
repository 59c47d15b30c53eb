/*
 * Holds one Hql publication record as plain fields (id, name, description, request text and an
 * expert flag) with a getter and setter for each. Its key follows the id once one is set and
 * otherwise comes from AbstractClient.
 */
package com.belrorex.data.site;

import com.belrorex.data.bean.AbstractClient;

public class SitePubHqlClient extends AbstractClient {

	private Long pubHqlId;
	private String name;
	private String description;
	private String request;
	/**
	 * Defaults to false until setExpert is called.
	 */
	private boolean expert;

	@Override
	public String getKey() {
		// With no id set, the key comes from the inherited volatileKey(); id 7 gives the key "7".
		return pubHqlId == null ? volatileKey() : String.valueOf(pubHqlId);
	}

	public Long getPubHqlId() {
		return pubHqlId;
	}

	public void setPubHqlId(Long pubHqlId) {
		this.pubHqlId = pubHqlId;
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

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public boolean isExpert() {
		return expert;
	}

	public void setExpert(boolean expert) {
		this.expert = expert;
	}
}
