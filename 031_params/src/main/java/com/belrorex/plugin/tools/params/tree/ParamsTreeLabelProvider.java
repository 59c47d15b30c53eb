/*
 * Labels nodes of the parameter tree. Nodes whose object is a StringIClient get the small
 * parameters icon and that client's name. Any other element gets no image and the text "UNKNOWN".
 */
package com.belrorex.plugin.tools.params.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.service.utils.StringIClient;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class ParamsTreeLabelProvider implements ILabelProvider  {
	private static final Logger logger = Logger.getLogger(ParamsTreeLabelProvider.class);


	@Override
	public Image getImage(Object element) {
		if (element instanceof ITreeObject) {
			Object nodeObject = ((ITreeObject)element).getNodeObject();
			if (nodeObject instanceof StringIClient) {
				return ImagesResourcesManager.getImage("icons/SMALL/PARAMS_SMALL.png");
			}
		} 
		return null;
	}

	@Override
	public String getText(Object element) {
		// The element is cast to ITreeObject here, before the instanceof check below.
		System.out.println(((ITreeObject)element).getName());
		if (element instanceof ITreeObject) {
			Object nodeObject = ((ITreeObject)element).getNodeObject();
			if (nodeObject instanceof StringIClient) {
				return ((StringIClient)nodeObject).getName();
			}
		} 
		return "UNKNOWN";// Should never happen !
	}
	
	/**
	 * Listeners are not kept, so this provider never tells the viewer that labels changed.
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning false means no property change makes the viewer re-run the label methods.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

}
