/*
 * Sends the static cleanupWs call to a single implementation that ImplementationLoader creates
 * when this class is first initialized.
 */
package com.belrorex.plugin.web.webeditor;

import com.belrorex.utils.fragloader.ImplementationLoader;

public abstract class WorkspaceToolFactory {

	private static final WorkspaceToolFactory IMPL = (WorkspaceToolFactory) ImplementationLoader
			.newInstance(WorkspaceToolFactory.class);

	public static void cleanupWs() {
		IMPL.cleanupWsInternal();
	}


	abstract void cleanupWsInternal();
	
}
