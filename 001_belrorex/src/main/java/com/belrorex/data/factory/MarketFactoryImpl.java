/*
 * Lazily creates one shared MarketFactory on the first request and returns that same object on
 * every later call.
 */
package com.belrorex.data.factory;

import com.belrorex.service.utils.ISingletonProvider;

public class MarketFactoryImpl implements ISingletonProvider {
	private static MarketFactory instance = null;

	public synchronized MarketFactory getInstanceInternal() {
		if (instance == null) {
			instance = new MarketFactory();
		}
		return instance;
	}
}
