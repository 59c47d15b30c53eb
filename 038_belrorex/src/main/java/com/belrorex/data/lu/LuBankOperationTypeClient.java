/*
 * Pairs a bank operation type id with its name. getKey turns that id into the object's key.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuBankOperationTypeClient extends AbstractClient {

	private Long bankOperationTypeId;
	private String name;

	/**
	 * A null id defers to volatileKey(). Otherwise the key is the id's decimal text, so 5 becomes
	 * "5".
	 */
	@Override
	public String getKey() {
		return bankOperationTypeId == null ? volatileKey() : String.valueOf(bankOperationTypeId);
	}

	public Long getBankOperationTypeId() {
		return bankOperationTypeId;
	}

	public void setBankOperationTypeId(Long bankOperationTypeId) {
		this.bankOperationTypeId = bankOperationTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
