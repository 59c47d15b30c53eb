/*
 * Lazily creates one shared WebServiceUrl and returns that same object on every later call.
 */
package com.belrorex.service.utils;

public class WebServiceUrlImpl implements ISingletonProvider {
	private static WebServiceUrl instance = null;

	public synchronized WebServiceUrl getInstanceInternal() {
		if (instance == null) {
			instance = new WebServiceUrl();
		}
		return instance;
	}
}
