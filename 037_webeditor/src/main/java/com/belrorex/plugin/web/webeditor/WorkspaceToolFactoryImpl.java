/*
 * Deletes the workspace project named External_Files_ followed by the user context's web service
 * id, if that project exists, together with its content on disk. A CoreException is logged, not
 * rethrown.
 */
package com.belrorex.plugin.web.webeditor;

import com.belrorex.common.context.UserContextSGS;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/** Removes from the workspace the project holding the web tree files written for the editors. */
public class WorkspaceToolFactoryImpl extends WorkspaceToolFactory {

	private static final Logger logger = Logger.getLogger(WorkspaceToolFactoryImpl.class);

	@Override
	void cleanupWsInternal() {
		// getProject only builds a handle whether or not the project exists, which is why exists
		// is checked before delete.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("External_Files_" + UserContextSGS.getInstance().getWebServiceUnikId());
		try {
			if (project.exists())
				project.delete(true, true, null);
		} catch (CoreException e) {
			logger.error("", e);
		}
	}
}
