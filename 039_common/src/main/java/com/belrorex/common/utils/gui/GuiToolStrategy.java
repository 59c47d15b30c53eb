/*
 * Keeps one lazily created Impl subclass and asks it for an IGuiTool on each getInstance call.
 */
package com.belrorex.common.utils.gui;

import com.belrorex.common.utils.SingletonProviderGeneric;

public abstract class GuiToolStrategy {

	private static GuiToolStrategy impl;

	private static synchronized GuiToolStrategy getImpl() {
		if (impl == null)
			impl = (GuiToolStrategy) SingletonProviderGeneric.newImplementation(GuiToolStrategy.class);
		return impl;
	}

	public static IGuiTool getInstance() {
		return getImpl().createGuiToolStrategyInternal();
	}

	abstract IGuiTool createGuiToolStrategyInternal();
}
