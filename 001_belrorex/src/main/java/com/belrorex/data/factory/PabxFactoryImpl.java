/*
 * Lazily creates one shared PabxFactory on the first request and returns that same object on every
 * later call.
 */
package com.belrorex.data.factory;

import com.belrorex.service.utils.ISingletonProvider;

public class PabxFactoryImpl implements ISingletonProvider {
	private static PabxFactory instance = null;

	public synchronized PabxFactory getInstanceInternal() {
		if (instance == null) {
			instance = new PabxFactory();
		}
		return instance;
	}
}
