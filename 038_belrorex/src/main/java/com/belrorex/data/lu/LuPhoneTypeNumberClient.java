/*
 * Carries a phone type number entry's id and name. The id serves as the key.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuPhoneTypeNumberClient extends AbstractClient {

	private Long phoneTypeNumberId;
	private String name;

	/**
	 * A phoneTypeNumberId of 4 gives the key "4". While the id is null, volatileKey() is returned.
	 */
	@Override
	public String getKey() {
		return phoneTypeNumberId == null ? volatileKey() : String.valueOf(phoneTypeNumberId);
	}

	public Long getPhoneTypeNumberId() {
		return phoneTypeNumberId;
	}

	public void setPhoneTypeNumberId(Long phoneTypeNumberId) {
		this.phoneTypeNumberId = phoneTypeNumberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
