/*
 * Returns whatever GuiFontStrategySGA.getInstance supplies as the font strategy.
 */
package com.belrorex.common.utils.gui;

public class GuiFontStrategyImpl extends GuiFontStrategy {

	@Override
	IGuiFont createGuiFontStrategyInternal() {
		return GuiFontStrategySGA.getInstance();
	}

}
