package com.belrorex.data.bean;

public class BeanLcrErrorClient extends AbstractClient {

	private String message;

	/** Not a stored record: it has no key. */
	@Override
	public String getKey() {
		return null;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
