/*
 * Supplies labels for tree nodes: CatAppTreeClient and CatBasicTreeClient nodes get fixed small
 * icons and other nodes get none, while the text is the node's name, or UNKNOWN for elements that
 * are not ITreeObject.
 */
package com.belrorex.plugin.web.tplproduit.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatBasicTreeClient;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class TreeHQLLabelProvider implements ILabelProvider {

	public Image getImage(Object element) {
		Image res = null;
		if (element instanceof ITreeObject){
			Object nodeObject = ((ITreeObject)element).getNodeObject();
			// CatAppTreeClient is checked first, so an object of both types gets the first icon.
			if (nodeObject instanceof CatAppTreeClient){
				res = ImagesResourcesManager.getImage("icons/SMALL/SITE_SMALL.png");
			} else if (nodeObject instanceof CatBasicTreeClient){
				res = ImagesResourcesManager.getImage("icons/SMALL/REFRESH_SMALL.png");
			}
		}
		return res;
	}

	public String getText(Object element) {
		String res = "UNKNOWN";
		if (element instanceof ITreeObject){
			res = ((ITreeObject)element).getName();
		}
		return res;
	}

	/**
	 * Listeners are ignored and isLabelProperty returns false, so no property change makes the
	 * viewer relabel an element.
	 */
	public void addListener(ILabelProviderListener listener) {}

	public void dispose() {}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {}

}
