/*
 * Holds a naf entry whose id is a String, together with its name.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuNafClient extends AbstractClient {

	private String nafId;
	private String name;

	/**
	 * String.valueOf on a String id returns that same text, so "abc" stays "abc". A null id uses
	 * volatileKey().
	 */
	@Override
	public String getKey() {
		return nafId == null ? volatileKey() : String.valueOf(nafId);
	}

	public String getNafId() {
		return nafId;
	}

	public void setNafId(String nafId) {
		this.nafId = nafId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
