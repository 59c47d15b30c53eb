package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataEmpUserSGA;

/**
 * The older name of ComboDaoDataEmpUserSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataEmpUser extends ComboDaoDataEmpUserSGA {

	private ComboDaoDataEmpUser() {
	}
}
