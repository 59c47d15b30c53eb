/*
 * Lazily creates a ClientPoolTagger; the field is not static, so each provider object caches its
 * own instance.
 */
package com.belrorex.data.pool;

import com.belrorex.service.utils.ISingletonProvider;

public class ClientPoolTaggerImpl implements ISingletonProvider {
	private ClientPoolTagger instance = null;

	public synchronized ClientPoolTagger getInstanceInternal() {
		if (instance == null) {
			instance = new ClientPoolTagger();
		}
		return instance;
	}
}
