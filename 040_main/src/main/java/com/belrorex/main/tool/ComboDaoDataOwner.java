package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;

/**
 * The older name of ComboDaoDataOwnerSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataOwner extends ComboDaoDataOwnerSGA {

	private ComboDaoDataOwner() {
	}
}
