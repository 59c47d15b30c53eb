package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuPhoneTypeSGA;

/**
 * The older name of ComboDaoDataLuPhoneTypeSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuPhoneType extends ComboDaoDataLuPhoneTypeSGA {

	private ComboDaoDataLuPhoneType() {
	}
}
