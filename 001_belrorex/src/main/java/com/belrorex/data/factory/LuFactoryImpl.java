/*
 * Lazily creates one shared LuFactory on the first request and returns that same object on every
 * later call.
 */
package com.belrorex.data.factory;

import com.belrorex.service.utils.ISingletonProvider;

public class LuFactoryImpl implements ISingletonProvider {
	private static LuFactory instance = null;

	public synchronized LuFactory getInstanceInternal() {
		if (instance == null) {
			instance = new LuFactory();
		}
		return instance;
	}
}
