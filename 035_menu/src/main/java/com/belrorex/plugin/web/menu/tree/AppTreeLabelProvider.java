/*
 * Supplies the text, icon and font for each tree row whose element is an ITreeObject wrapping
 * either an app-tree entry or a site. Each method unwraps the node object and branches on its
 * type, and any other element falls through to a default. The listener, dispose and property hooks
 * keep no state, so one instance can serve a viewer for its whole life.
 */
package com.belrorex.plugin.web.menu.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.site.SiteSiteClient;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class AppTreeLabelProvider implements ILabelProvider, IFontProvider {

	@Override
	public Image getImage(Object element) {

		if (element instanceof ITreeObject) {
			Object nodeObject = ((ITreeObject) element).getNodeObject();

			if (nodeObject instanceof CatAppTreeClient) {
				CatAppTreeClient appTree = (CatAppTreeClient) nodeObject;

				// Icon choice works like this: a level-0 node picks by its main flag, a level-1
				// main node picks by its online flag, and every other app-tree node picks a folder
				// icon by its online flag.
				if (appTree.getLevel() == 0) {
					if (appTree.isMain()) {
						return ImagesResourcesManager.getImage("icons/SMALL/INTERNET_ON_SMALL.png");

					} else {
						return ImagesResourcesManager.getImage("icons/SMALL/INTERNET_OFF_SMALL.png");

					}
				}

				else if (appTree.getLevel() == 1 && appTree.isMain()) {
					if (appTree.isIsOnline()) {
						return ImagesResourcesManager.getImage("icons/SMALL/ONGLET_SMALL.png");
					} else {
						return ImagesResourcesManager.getImage("icons/SMALL/ONGLETR_SMALL.png");
					}
				} else {
					if (appTree.isIsOnline()) {
						return ImagesResourcesManager.getImage("icons/SMALL/FOLDER_ONGLET_SMALL.png");
					} else if (!appTree.isIsOnline()) {
						return ImagesResourcesManager.getImage("icons/SMALL/FOLDER_RED_SMALL.png");
					}
				}
			}

			else if (nodeObject instanceof SiteSiteClient) {

				// The site icon location is built from the site id, so each site row shows its own
				// icon, loaded through the image manager.
				String icone = "http://www.images.example/images/site."
						+ ((SiteSiteClient) nodeObject).getSiteId() + "/images/www/icons/favicon.ico";

				return ImagesResourcesManager.getImage(icone);

			}
		}

		// Returning null for unrecognised elements or node types leaves the row without an image.
		return null;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof ITreeObject) {
			Object nodeObject = ((ITreeObject) element).getNodeObject();

			if (nodeObject instanceof CatAppTreeClient) {
				CatAppTreeClient appTree = (CatAppTreeClient) nodeObject;
				// The id is appended to the name, so a node named "Home" with id 42 reads "Home
				// (42)".
				return ((ITreeObject) element).getName() + " (" + appTree.getAppTreeId() + ")";
			} else if (nodeObject instanceof SiteSiteClient) {
				return ((ITreeObject) element).getName();
			}
		}
		return "UNKNOWN";
	}

	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning false tells the viewer that no property change ever requires a label refresh.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public Font getFont(Object element) {
		if (element instanceof ITreeObject) {
			int fontSize = 9;
			Object nodeObject = ((ITreeObject) element).getNodeObject();
			if (nodeObject instanceof CatAppTreeClient) {
				CatAppTreeClient appTree = (CatAppTreeClient) nodeObject;
				// A node is bold only when it is a last node and the factory reports its id as
				// canonical. Otherwise an online node is normal and an offline node is italic, all
				// at size 9.
				if (appTree.isLastNode() && CatFactory.getInstance().isCannonicalAppTree(appTree.getAppTreeId()))
					return GuiUtils.getFont(fontSize, SWT.BOLD);
				if (appTree.isIsOnline())
					return GuiUtils.getFont(fontSize, SWT.NORMAL);
				else
					return GuiUtils.getFont(fontSize, SWT.ITALIC);

			} else if (nodeObject instanceof SiteSiteClient)
				return GuiUtils.getFont(fontSize, SWT.NORMAL);
		}

		// Returning null lets the viewer fall back to its default font.
		return null;
	}

}
