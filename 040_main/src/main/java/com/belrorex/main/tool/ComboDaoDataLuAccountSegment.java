package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuAccountSegmentSGA;

/**
 * The older name of ComboDaoDataLuAccountSegmentSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuAccountSegment extends ComboDaoDataLuAccountSegmentSGA {

	private ComboDaoDataLuAccountSegment() {
	}
}
