/*
 * Keeps one lazily created Impl subclass and asks it for an IGuiEngine on each getInstance call.
 * The first call throws IllegalStateException when no Impl exists.
 */
package com.belrorex.common.utils.gui;

import com.belrorex.common.utils.SingletonProviderGeneric;

public abstract class GuiEngineStrategy {

	private static GuiEngineStrategy impl;

	private static synchronized GuiEngineStrategy getImpl() {
		if (impl == null)
			impl = (GuiEngineStrategy) SingletonProviderGeneric.newImplementation(GuiEngineStrategy.class);
		return impl;
	}

	public static IGuiEngine getInstance() {
		return getImpl().createGuiEngineStrategyInternal();
	}

	abstract IGuiEngine createGuiEngineStrategyInternal();
}
