package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuReoccurPeriodSGA;

/**
 * The older name of ComboDaoDataLuReoccurPeriodSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuReoccurPeriod extends ComboDaoDataLuReoccurPeriodSGA {

	private ComboDaoDataLuReoccurPeriod() {
	}
}
