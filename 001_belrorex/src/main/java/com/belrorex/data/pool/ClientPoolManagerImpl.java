/*
 * Lazily creates a ClientPoolManager; the field is not static, so each provider object caches its
 * own instance.
 */
package com.belrorex.data.pool;

import com.belrorex.service.utils.ISingletonProvider;

public class ClientPoolManagerImpl implements ISingletonProvider {
	private ClientPoolManager instance = null;

	public synchronized ClientPoolManager getInstanceInternal() {
		if (instance == null) {
			instance = new ClientPoolManager();
		}
		return instance;
	}

}
