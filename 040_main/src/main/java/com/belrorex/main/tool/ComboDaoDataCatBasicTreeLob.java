package com.belrorex.main.tool;

import com.belrorex.common.tools.combos.ComboDaoDataCatBasicTreeLobSGA;

/**
 * The older name of ComboDaoDataCatBasicTreeLobSGA: getInstance gives that combo's data.
 */
public class ComboDaoDataCatBasicTreeLob extends ComboDaoDataCatBasicTreeLobSGA {

	private ComboDaoDataCatBasicTreeLob() {
	}
}
