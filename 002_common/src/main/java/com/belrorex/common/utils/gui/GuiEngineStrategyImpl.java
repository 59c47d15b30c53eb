/*
 * Always hands out the shared GuiEngineStrategySGA instance as the GUI engine.
 */
package com.belrorex.common.utils.gui;

public class GuiEngineStrategyImpl extends GuiEngineStrategy{

	@Override
	IGuiEngine createGuiEngineStrategyInternal() {
		return GuiEngineStrategySGA.getInstance();
	}

}
