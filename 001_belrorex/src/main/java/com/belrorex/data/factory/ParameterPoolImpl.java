/*
 * Lazily creates one shared ParameterPool on the first request and returns that same object on
 * every later call.
 */
package com.belrorex.data.factory;

import com.belrorex.service.utils.ISingletonProvider;

public class ParameterPoolImpl implements ISingletonProvider {
	private static ParameterPool instance = null;

	public synchronized ParameterPool getInstanceInternal() {
		if (instance == null) {
			instance = new ParameterPool();
		}
		return instance;
	}
}
