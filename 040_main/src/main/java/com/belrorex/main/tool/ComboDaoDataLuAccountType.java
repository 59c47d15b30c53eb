package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuAccountTypeSGA;

/**
 * The older name of ComboDaoDataLuAccountTypeSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuAccountType extends ComboDaoDataLuAccountTypeSGA {

	private ComboDaoDataLuAccountType() {
	}
}
