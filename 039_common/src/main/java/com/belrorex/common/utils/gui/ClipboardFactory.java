/*
 * Creates the Impl subclass once, lazily and under a lock. Each getInstance call then goes to its
 * createClipboardInternal.
 */
package com.belrorex.common.utils.gui;

import com.belrorex.common.utils.SingletonProviderGeneric;

public abstract class ClipboardFactory {

	private static ClipboardFactory impl;

	private static synchronized ClipboardFactory getImpl() {
		if (impl == null)
			impl = (ClipboardFactory) SingletonProviderGeneric.newImplementation(ClipboardFactory.class);
		return impl;
	}

	public static IClipboard getInstance() {
		return getImpl().createClipboardInternal();
	}

	abstract IClipboard createClipboardInternal();
}
