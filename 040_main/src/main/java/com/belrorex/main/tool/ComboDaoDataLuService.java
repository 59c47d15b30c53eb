package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuServiceSGA;

/**
 * The older name of ComboDaoDataLuServiceSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuService extends ComboDaoDataLuServiceSGA {

	private ComboDaoDataLuService() {
	}
}
