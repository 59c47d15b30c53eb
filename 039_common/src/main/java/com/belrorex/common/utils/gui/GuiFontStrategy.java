/*
 * Keeps one lazily created Impl subclass and asks it for an IGuiFont on every getInstance call.
 */
package com.belrorex.common.utils.gui;

import com.belrorex.common.utils.SingletonProviderGeneric;

public abstract class GuiFontStrategy {

	private static GuiFontStrategy impl;

	/**
	 * Synchronized so that concurrent first calls share one implementation.
	 */
	private static synchronized GuiFontStrategy getImpl() {
		if (impl == null)
			impl = (GuiFontStrategy) SingletonProviderGeneric.newImplementation(GuiFontStrategy.class);
		return impl;
	}

	public static IGuiFont getInstance() {
		return getImpl().createGuiFontStrategyInternal();
	}

	abstract IGuiFont createGuiFontStrategyInternal();
}
