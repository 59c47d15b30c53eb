/*
 * Lazily creates one shared EmpFactory on the first request and returns that same object on every
 * later call.
 */
package com.belrorex.data.factory;

import com.belrorex.service.utils.ISingletonProvider;

public class EmpFactoryImpl implements ISingletonProvider {
	private static EmpFactory instance = null;

	public synchronized EmpFactory getInstanceInternal() {
		if (instance == null) {
			instance = new EmpFactory();
		}
		return instance;
	}
}
