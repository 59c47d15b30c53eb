package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuRoleSGA;

/**
 * The older name of ComboDaoDataLuRoleSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuRole extends ComboDaoDataLuRoleSGA {

	private ComboDaoDataLuRole() {
	}
}
