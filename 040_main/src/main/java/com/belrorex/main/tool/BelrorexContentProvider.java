package com.belrorex.main.tool;

import com.belrorex.common.tools.BelrorexContentProviderSGA;

/**
 * The older name of BelrorexContentProviderSGA: getInstance gives that one.
 */
public class BelrorexContentProvider extends BelrorexContentProviderSGA {

	private BelrorexContentProvider() {
	}
}
