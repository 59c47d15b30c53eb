/*
 * Lazily creates one shared SiteFactory on the first request and returns that same object on every
 * later call.
 */
package com.belrorex.data.factory;

import com.belrorex.service.utils.ISingletonProvider;

public class SiteFactoryImpl implements ISingletonProvider {
	private static SiteFactory instance = null;

	public synchronized SiteFactory getInstanceInternal() {
		if (instance == null) {
			instance = new SiteFactory();
		}
		return instance;
	}
}
