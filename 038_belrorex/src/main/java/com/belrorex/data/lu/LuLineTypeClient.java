/*
 * A line type entry with an id, a name and a unitPrice flag. The flag is primitive, so it reads
 * false until set. The key comes from lineTypeId.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuLineTypeClient extends AbstractClient {

	private Long lineTypeId;
	private String name;
	private boolean unitPrice;

	/**
	 * A lineTypeId of 3 gives "3". A missing id falls back to volatileKey().
	 */
	@Override
	public String getKey() {
		return lineTypeId == null ? volatileKey() : String.valueOf(lineTypeId);
	}

	public Long getLineTypeId() {
		return lineTypeId;
	}

	public void setLineTypeId(Long lineTypeId) {
		this.lineTypeId = lineTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(boolean unitPrice) {
		this.unitPrice = unitPrice;
	}
}
