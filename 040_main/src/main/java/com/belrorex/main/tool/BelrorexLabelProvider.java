package com.belrorex.main.tool;

import com.belrorex.common.tools.BelrorexLabelProviderSGA;

/**
 * The older name of BelrorexLabelProviderSGA: getInstance gives that one.
 */
public class BelrorexLabelProvider extends BelrorexLabelProviderSGA {

	private BelrorexLabelProvider() {
	}
}
