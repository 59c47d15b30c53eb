/*
 * Supplies no instance, because getInstanceInternal always returns null.
 */
package com.belrorex.data.lu.pool;

import com.belrorex.service.utils.ISingletonProvider;

public class LuPoolManagerImpl_old implements ISingletonProvider {

	public Object getInstanceInternal() {
		return null;
	}
}
