package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuEmpSizingSGA;

/**
 * The older name of ComboDaoDataLuEmpSizingSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuEmpSizing extends ComboDaoDataLuEmpSizingSGA {

	private ComboDaoDataLuEmpSizing() {
	}
}
