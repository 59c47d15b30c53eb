package com.belrorex.main.tool;

import com.belrorex.common.tools.DaoClientProviderSGA;

/**
 * The older name of DaoClientProviderSGA: getInstance gives that one.
 */
public class DaoClientProvider extends DaoClientProviderSGA {

	private DaoClientProvider() {
	}
}
