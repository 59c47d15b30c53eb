package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuAccountEntitySGA;

/**
 * The older name of ComboDaoDataLuAccountEntitySGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuAccountEntity extends ComboDaoDataLuAccountEntitySGA {

	private ComboDaoDataLuAccountEntity() {
	}
}
