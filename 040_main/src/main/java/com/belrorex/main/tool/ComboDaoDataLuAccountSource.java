package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuAccountSourceSGA;

/**
 * The older name of ComboDaoDataLuAccountSourceSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuAccountSource extends ComboDaoDataLuAccountSourceSGA {

	private ComboDaoDataLuAccountSource() {
	}
}
