/*
 * Returns the GuiToolStrategySGA instance from its getInstance as the tool strategy.
 */
package com.belrorex.common.utils.gui;

public class GuiToolStrategyImpl extends GuiToolStrategy {

	@Override
	IGuiTool createGuiToolStrategyInternal() {
		return GuiToolStrategySGA.getInstance();
	}

}
