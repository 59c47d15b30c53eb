/*
 * Renders site and app tree nodes in a tree viewer, choosing icon, label and font from the object
 * wrapped by each ITreeObject. Sites get a favicon path built from their site id, their plain name
 * and a normal font. App tree nodes get an icon picked by level, main flag and online flag, a
 * label carrying their id, and an italic font when offline. Anything else gets no icon, no font
 * and the text UNKNOWN. Listener registration is ignored.
 */
package com.belrorex.plugin.web.page.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.site.SiteSiteClient;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider to render sites and app tree nodes in tree
 */
public class AppTreeLabelProvider implements ILabelProvider, IFontProvider {

    @Override
    public Image getImage(Object element) {
        if (element instanceof ITreeObject) {
            Object nodeObject = ((ITreeObject) element).getNodeObject();
            if (nodeObject instanceof CatAppTreeClient) {
                CatAppTreeClient appTree = (CatAppTreeClient) nodeObject;
                // Level 0 nodes pick the on or off internet icon by main flag alone, and main
                // level 1 nodes pick a tab icon by online flag. Every other app tree node,
                // including non-main level 1 nodes, falls through to the folder icons below; for
                // example an online level 2 node gets FOLDER_ONGLET_SMALL.
                if (appTree.getLevel() == 0) {
                    if (appTree.isMain()) {
                        return ImagesResourcesManager
                                .getImage("icons/SMALL/INTERNET_ON_SMALL.png");
                    } else {
                        return ImagesResourcesManager
                                .getImage("icons/SMALL/INTERNET_OFF_SMALL.png");
                    }
                } else if (appTree.getLevel() == 1) {
                    if (appTree.isMain()) {
                        if (appTree.isIsOnline()) {
                            return ImagesResourcesManager
                                    .getImage("icons/SMALL/ONGLET_SMALL.png");
                        } else {
                            return ImagesResourcesManager
                                    .getImage("icons/SMALL/ONGLETR_SMALL.png");
                        }
                    }
                }
                
                if (appTree.isIsOnline()) {
                        return ImagesResourcesManager
                                .getImage("icons/SMALL/FOLDER_ONGLET_SMALL.png");
                    } else if (! (appTree.isIsOnline())) {
                        return ImagesResourcesManager
                                .getImage("icons/SMALL/FOLDER_RED_SMALL.png");
                        
                }
            }
            
            if (nodeObject instanceof SiteSiteClient) {
                // The icon path is built from the site id, so each site asks
                // ImagesResourcesManager for its own favicon.
                String icone = "http://www.portal.example/images/portal."+((SiteSiteClient)nodeObject).getSiteId()+"/images/www/icons/favicon.ico";
                    return ImagesResourcesManager
                        .getImage(icone);
               }
                    
                    
        }
        return null;
    }

    @Override
    public String getText(Object element) {
        if (element instanceof ITreeObject) {
            Object nodeObject = ((ITreeObject) element).getNodeObject();
            if (nodeObject instanceof CatAppTreeClient) {
                CatAppTreeClient appTree = (CatAppTreeClient) nodeObject;
                // For example, a node named Home wrapping app tree id 12 is shown as Home (12).
                return ((ITreeObject) element).getName() + " (" + appTree.getAppTreeId()+")";
            }
            if (nodeObject instanceof SiteSiteClient) {
                return ((ITreeObject)element).getName();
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
        // Returning false tells the viewer that no property change requires the labels to be
        // refreshed.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
    }

    @Override
    public Font getFont(Object element) {
        if (element instanceof ITreeObject) {
            // Every font from this provider has size 9; only the style varies.
            int fontSize = 9;
            Object nodeObject = ((ITreeObject) element).getNodeObject();
            if (nodeObject instanceof CatAppTreeClient) {
                CatAppTreeClient appTree = (CatAppTreeClient) nodeObject; 
                if (appTree.isIsOnline()) {
                    return GuiUtils.getFont(fontSize,SWT.NORMAL);
                    } else {
                        return GuiUtils.getFont(fontSize,SWT.ITALIC);
                }
            } else if (nodeObject instanceof SiteSiteClient) {
                return GuiUtils.getFont(fontSize,SWT.NORMAL);
            }
        }
        return null;
    }
}
