package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataLuEventTypeIsComboSGA;

/**
 * The older name of ComboDaoDataLuEventTypeIsComboSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataLuEventType extends ComboDaoDataLuEventTypeIsComboSGA {

	private ComboDaoDataLuEventType() {
	}
}
