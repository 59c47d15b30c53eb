/*
 * Lazily creates one shared CatFactory on the first request and returns that same object on every
 * later call.
 */
package com.belrorex.data.factory;

import com.belrorex.service.utils.ISingletonProvider;

public class CatFactoryImpl implements ISingletonProvider {
	private static CatFactory instance = null;

	public synchronized CatFactory getInstanceInternal() {
		if (instance == null) {
			instance = new CatFactory();
		}
		return instance;
	}
}
