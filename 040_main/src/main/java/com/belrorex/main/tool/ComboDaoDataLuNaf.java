package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuNafSGA;

/**
 * The older name of ComboDaoDataLuNafSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuNaf extends ComboDaoDataLuNafSGA {

	private ComboDaoDataLuNaf() {
	}
}
