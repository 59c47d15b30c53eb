package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuCountrySGA;

/**
 * The older name of ComboDaoDataLuCountrySGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuCountry extends ComboDaoDataLuCountrySGA {

	private ComboDaoDataLuCountry() {
	}
}
