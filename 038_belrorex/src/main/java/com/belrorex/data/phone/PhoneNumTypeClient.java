/*
 * Bean for a record with an id and a name.
 */
package com.belrorex.data.phone;

import com.belrorex.data.bean.AbstractClient;

public class PhoneNumTypeClient extends AbstractClient {

	private Long numTypeId;
	private String name;

	@Override
	public String getKey() {
		// Id 42 gives "42"; with no id the inherited volatileKey() is used.
		return numTypeId == null ? volatileKey() : String.valueOf(numTypeId);
	}

	public Long getNumTypeId() {
		return numTypeId;
	}

	public void setNumTypeId(Long numTypeId) {
		this.numTypeId = numTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
