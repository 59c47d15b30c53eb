package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataCustLeaserSGA;

/**
 * The older name of ComboDaoDataCustLeaserSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataCustLeaser extends ComboDaoDataCustLeaserSGA {

	private ComboDaoDataCustLeaser() {
	}
}
