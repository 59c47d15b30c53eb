/*
 * Hands each call to one implementation, the Impl subclass, which is created by reflection on
 * first use and then reused.
 */
package com.belrorex.common.utils;

/**
 * Wraps a SessionRunnable in a Runnable bound to the current session.
 */
public abstract class SessionRunnableFactory {

	private static SessionRunnableFactory impl;

	/**
	 * Synchronized so that concurrent first calls share one instance. A missing Impl surfaces as
	 * IllegalStateException.
	 */
	private static synchronized SessionRunnableFactory getImpl() {
		if (impl == null)
			impl = (SessionRunnableFactory) SingletonProviderGeneric.newImplementation(SessionRunnableFactory.class);
		return impl;
	}

	public static Runnable createSessionRunnable(SessionRunnable sr) {
		return getImpl().createSessionRunnableInternal(sr);
	}

	/**
	 * Package-private, so only a subclass in this package can supply it.
	 */
	abstract Runnable createSessionRunnableInternal(SessionRunnable sr);
}
