package com.belrorex.common.action.ext;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelectionProvider;

/**
 * Creates objects that other bundles contribute by class name through an extension point
 * (com.belrorex.common.viewerAction, com.belrorex.main.viewerAction, ...belrorexGui, ...): each
 * contribution is an element with a class attribute, and an optional id naming it otherwise.
 */
public class ExtensionPointManager {
	private static final Logger logger = Logger.getLogger(ExtensionPointManager.class);

	/** A new object of the contribution named name (its id or class), null when none. */
	public static Object getOpener(String extensionPointId, String name) {
		IConfigurationElement element = find(extensionPointId, name);
		if (element == null) {
			logger.error("No contribution " + name + " to " + extensionPointId);
			return null;
		}
		try {
			return element.createExecutableExtension("class");
		} catch (CoreException e) {
			logger.error(name, e);
			return null;
		}
	}

	/** A new action of the contribution, attached to the viewer. */
	public static ViewerActionAbstract getViewerOpener(String extensionPointId, String name, ISelectionProvider viewer) {
		Object o = getOpener(extensionPointId, name);
		if (!(o instanceof ViewerActionAbstract))
			return null;
		ViewerActionAbstract action = (ViewerActionAbstract) o;
		action.setViewer(viewer);
		return action;
	}

	static IConfigurationElement find(String extensionPointId, String name) {
		if (Platform.getExtensionRegistry() == null)
			return null;
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPointId))
			if (name.equals(e.getAttribute("id")) || name.equals(e.getAttribute("class")))
				return e;
		return null;
	}
}
