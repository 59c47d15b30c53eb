package com.belrorex.data.pool;

/**
 * Names the part (view, editor, dialog) that holds pooled clients, so that they are released
 * together.
 */
public class ClientTag {

	private final String name;

	public ClientTag(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
