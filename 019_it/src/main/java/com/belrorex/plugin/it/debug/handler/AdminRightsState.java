/*
 * Publishes one Eclipse source variable keyed by ADMIN_RIGHT. Its value is ENABLED when the
 * current user context may execute the component with that same id, and DISABLED otherwise.
 */
package com.belrorex.plugin.it.debug.handler;

import com.belrorex.common.context.UserContextSGS;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;

public class AdminRightsState extends AbstractSourceProvider {

	public static final String ADMIN_RIGHT = "com.belrorex.plugin.it.adminRights";

	public static final String ENABLED = "ENABLED";

	public static final String DISABLED = "DISABLED";

	// -- Implementation of an AbstractSourceProvider --------------------------

	@Override
	public Map<?, ?> getCurrentState() {

		Map<String, String> map = new HashMap<String, String>(1);
		// Checked anew on every call, and the map always holds exactly this one entry.
		String value = UserContextSGS.getInstance().canExecuteComponent(ADMIN_RIGHT) ? ENABLED : DISABLED;
		map.put(ADMIN_RIGHT, value);
		return map;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[] { ADMIN_RIGHT };
	}

	@Override
	public void dispose() {
		// nothing here
	}

}
