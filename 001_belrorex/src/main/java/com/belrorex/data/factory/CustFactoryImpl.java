/*
 * Lazily creates one shared CustFactory on the first request and returns that same object on every
 * later call.
 */
package com.belrorex.data.factory;

import com.belrorex.service.utils.ISingletonProvider;

public class CustFactoryImpl implements ISingletonProvider {
	private static CustFactory instance = null;

	public synchronized CustFactory getInstanceInternal() {
		if (instance == null) {
			instance = new CustFactory();
		}
		return instance;
	}
}
