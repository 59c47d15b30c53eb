/*
 * A GUI engine whose isRap answers false; getInstance fetches the one application-wide instance
 * through SingletonProviderGeneric.
 */
package com.belrorex.common.utils.gui;

import com.belrorex.common.utils.SingletonProviderGeneric;

public class GuiEngineStrategySGA  implements IGuiEngine{
	public static GuiEngineStrategySGA getInstance(){
		return (GuiEngineStrategySGA) SingletonProviderGeneric.getAppInstance4Class(GuiEngineStrategySGA.class);
	}
	@Override
	public boolean isRap() {
		return false;
	}
}
