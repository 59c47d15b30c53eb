/*
 * Hands out comet pushers through one implementation, obtained from SingletonProviderGeneric on
 * first use and then kept in a static field.
 */
package com.belrorex.common.comet;

import com.belrorex.common.utils.SingletonProviderGeneric;

public abstract class CometPusherFactory {

	private static CometPusherFactory impl;

	/**
	 * Synchronized, so concurrent first calls still create one implementation.
	 */
	private static synchronized CometPusherFactory getImpl() {
		if (impl == null)
			impl = (CometPusherFactory) SingletonProviderGeneric.newImplementation(CometPusherFactory.class);
		return impl;
	}

	public static ICometPusher createCometFragPusher() {
		return getImpl().internalCreateCometFragPusher();
	}

	abstract ICometPusher internalCreateCometFragPusher();
}
