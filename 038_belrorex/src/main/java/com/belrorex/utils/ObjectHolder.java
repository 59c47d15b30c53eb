package com.belrorex.utils;

/**
 * Holds one object, so an anonymous class can hand a result back to the code that made it.
 */
public class ObjectHolder {

	private Object obj;

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
