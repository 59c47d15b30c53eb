/*
 * Lazily creates one shared OmFactory on the first request and returns that same object on every
 * later call.
 */
package com.belrorex.data.factory;

import com.belrorex.service.utils.ISingletonProvider;

public class OmFactoryImpl implements ISingletonProvider {
	private static OmFactory instance = null;

	public synchronized OmFactory getInstanceInternal() {
		if (instance == null) {
			instance = new OmFactory();
		}
		return instance;
	}
}
