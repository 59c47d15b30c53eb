package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuTitleSGA;

/**
 * The older name of ComboDaoDataLuTitleSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuTitle extends ComboDaoDataLuTitleSGA {

	private ComboDaoDataLuTitle() {
	}
}
