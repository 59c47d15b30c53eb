package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuMacroNafSGA;

/**
 * The older name of ComboDaoDataLuMacroNafSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuMacroNaf extends ComboDaoDataLuMacroNafSGA {

	private ComboDaoDataLuMacroNaf() {
	}
}
