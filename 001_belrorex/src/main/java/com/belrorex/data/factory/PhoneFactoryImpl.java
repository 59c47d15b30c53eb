/*
 * Lazily creates one shared PhoneFactory on the first request and returns that same object on
 * every later call.
 */
package com.belrorex.data.factory;

import com.belrorex.service.utils.ISingletonProvider;

public class PhoneFactoryImpl implements ISingletonProvider {
	private static PhoneFactory instance = null;

	public synchronized PhoneFactory getInstanceInternal() {
		if (instance == null) {
			instance = new PhoneFactory();
		}
		return instance;
	}
}
