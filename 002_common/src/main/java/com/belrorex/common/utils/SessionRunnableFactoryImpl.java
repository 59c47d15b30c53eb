/*
 * Each request gets a new SRunnable around the given SessionRunnable.
 */
package com.belrorex.common.utils;

public class SessionRunnableFactoryImpl extends SessionRunnableFactory{

	@Override
	Runnable createSessionRunnableInternal(SessionRunnable _sr) {
		return new SRunnable(_sr);
	}

}
