/*
 * Gives each app tree node in the tree viewer its icon, text and font, taken from the
 * CatAppTreeClient it wraps. The icon depends on level, main flag and online flag. The text joins
 * the node name with its app tree id. Offline nodes get an italic font. The listener methods do
 * nothing.
 */
package com.belrorex.plugin.tools.mktfeed.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class AppTreeLabelProvider implements ILabelProvider, IFontProvider {
		
	@Override
	public void addListener(ILabelProviderListener listener) {
	}
	
	@Override
	public void dispose() {
	}
	
	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning false means no property change forces a relabel.
		return false;
	}
	/**
	 * Method use to display icon for each treeItem.
	 */
	@Override
	public Image getImage(Object element) {
		if(element instanceof ITreeObject)
		{
			Object nodeObject = ((ITreeObject)element).getNodeObject();
			CatAppTreeClient appTree=(CatAppTreeClient)nodeObject;
			if (nodeObject instanceof CatAppTreeClient){
				// The first else binds to the inner if, so a level-0 node gets the on icon when
				// main and the off icon otherwise. Main level-1 nodes and all remaining nodes each
				// choose between two icons by their online flag.
				if(appTree.getLevel()==0)
					if(appTree.isMain())
						return ImagesResourcesManager.getImage("icons/SMALL/INTERNET_ON_SMALL.png");
				else
					return ImagesResourcesManager.getImage("icons/SMALL/INTERNET_OFF_SMALL.png");
				else if(appTree.getLevel()==1 && appTree.isMain() )
					if(appTree.isIsOnline())
						return ImagesResourcesManager.getImage("icons/SMALL/ONGLET_SMALL.png");
					else
						return ImagesResourcesManager.getImage("icons/SMALL/ONGLETR_SMALL.png");
				else
					if(appTree.isIsOnline())
						return ImagesResourcesManager.getImage("icons/SMALL/FOLDER_SMALL.png");
					else
						return ImagesResourcesManager.getImage("icons/SMALL/FOLDER_RED_SMALL.png");
			}
		}
		return null;
	}
	
	/**
	 * Method use to display text for each treeItem.
	 */
	@Override
	public String getText(Object element) {
		
		Object nodeObject = ((ITreeObject)element).getNodeObject();
		CatAppTreeClient appTree=(CatAppTreeClient)nodeObject;
		
		if (element instanceof ITreeObject && ((ITreeObject)element).getNodeObject() instanceof CatAppTreeClient)
		{
				// For a node named Sales with app tree id 12 this yields "Sales (12)".
				return (((ITreeObject)element).getName() + " (" + appTree.getAppTreeId() + ")");
		}
		return "UNKNOWN";
	}
	
	/*
	 * Online nodes use a normal font, offline nodes an italic one.
	 */
	@Override
	public Font getFont(Object element) {
		if(element instanceof ITreeObject)
		{
			Object nodeObject = ((ITreeObject)element).getNodeObject();
			if (nodeObject instanceof CatAppTreeClient) {
				CatAppTreeClient appTree = (CatAppTreeClient)nodeObject;
				if (appTree.isIsOnline())
					return GuiUtils.getFont(8, SWT.NORMAL);
				else
					return GuiUtils.getFont(8, SWT.ITALIC);
			}
		}
		return null;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}
}
