/*
 * The same kind of debug action as ShowClientTags, but with the volatile icon and a
 * DialogVolatiles.
 */
package com.belrorex.plugin.it.debug;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.images.utils.ImagesResourcesManager;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ShowVolatiles extends AbstractDebugAction	implements IWorkbenchWindowActionDelegate {
	public static final String ID = ShowVolatiles.class.getCanonicalName();
	
	/**
	 * The image is loaded through ImagesResourcesManager from its descriptor each time an instance
	 * is constructed.
	 */
	public ShowVolatiles() {
		super(ImagesResourcesManager.getImage(ImagesResourcesManager.getImageDescriptor("icons/SMALL/VOLATILE_SMALL.png")),
			("Welcome in the henhouse !!!\n" + "...Cotcot"));
	}
	
	
	@Override protected String getId() {
		return ID;
	}
	@Override protected BelrorexDialog getBelrorexDialog() {
		// Builds a new dialog on each call, parented to the shell that is active at that moment.
		return new DialogVolatiles(Display.getDefault().getActiveShell());
	}


}
