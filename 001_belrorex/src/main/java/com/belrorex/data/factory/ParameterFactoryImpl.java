/*
 * Lazily creates one shared ParameterFactory under a lock on the class object and returns it typed
 * only as Object.
 */
package com.belrorex.data.factory;

import com.belrorex.service.utils.ISingletonProvider;

public class ParameterFactoryImpl implements ISingletonProvider {
	private static ParameterFactory instance = null;

	public Object getInstanceInternal() {
		synchronized (ParameterFactoryImpl.class) {
			if (instance == null) {
				instance = new ParameterFactory();
			}
			return instance;
		}
	}
}
