/*
 * Supplies the open-editor and compare actions for a viewer by passing both static calls to one
 * implementation loaded through ImplementationLoader. That implementation provides the
 * package-private abstract methods.
 */
package com.belrorex.plugin.web.webeditor.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.plugin.web.webeditor.tool.ContentType;
import com.belrorex.utils.fragloader.ImplementationLoader;

import org.eclipse.jface.viewers.Viewer;

public abstract class OpenEditorsActionFactory {

	/**
	 * Loaded once during class initialization, and every static call below goes through this
	 * single instance.
	 */
	private static final OpenEditorsActionFactory IMPL = (OpenEditorsActionFactory) ImplementationLoader
			.newInstance(OpenEditorsActionFactory.class);

	public static ViewerActionAbstract createOpenEditorsAction(Viewer viewer,
			boolean readOnly, ContentType cType) {
		return IMPL.createOpenEditorsActionInternal(viewer, readOnly, cType);
	}

	abstract ViewerActionAbstract createOpenEditorsActionInternal(
			Viewer viewer, boolean readOnly, ContentType cType);

	public static ViewerActionAbstract createCompareEditorsAction(Viewer viewer) {
		return IMPL.createCompareEditorsActionInternal(viewer);
	}

	abstract ViewerActionAbstract createCompareEditorsActionInternal(
			Viewer viewer);
}
