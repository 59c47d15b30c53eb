/*
 * A debug menu action that passes its image and greeting text to AbstractDebugAction and supplies
 * the tagged-clients dialog, using its own class name as its id.
 */
package com.belrorex.plugin.it.debug;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.images.utils.ImagesResourcesManager;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Permet de visualiser les clients et leurs tags
 */
public class ShowClientTags extends AbstractDebugAction	implements IWorkbenchWindowActionDelegate {
	public static final String ID = ShowClientTags.class.getCanonicalName();
	
	public ShowClientTags() { super(ImagesResourcesManager.getImage(ImagesResourcesManager.getImageDescriptor("icons/SMALL/PLUMATOR_SMALL.png")),
			("Welcome in the plumator !!!\n" + "...Cotcot"));
	}
	
	
	@Override protected String getId() {
		return ID;
	}
	@Override protected BelrorexDialog getBelrorexDialog() {
		// Creates a new dialog on each call, parented to whichever shell is active at that moment.
		return new DialogTaggedIClients(Display.getDefault().getActiveShell());
	}


}
