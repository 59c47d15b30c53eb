/*
 * Labels web tree nodes in a tree viewer, giving every SiteWebTreeClient node the same module
 * folder icon and its file name as text. Elements that are not ITreeObjects wrapping a
 * SiteWebTreeClient get no icon and the text UNKNOWN. Listener registration is ignored.
 */
package com.belrorex.plugin.web.page.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.site.SiteWebTreeClient;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider to render web tree file names in tree.
 */
public class WebTreeLabelProvider implements ILabelProvider {

    @Override
    public Image getImage(Object element) {
        if (element instanceof ITreeObject) {
            Object nodeObject = ((ITreeObject) element).getNodeObject();
            if (nodeObject instanceof SiteWebTreeClient) {
                return ImagesResourcesManager.getImage("icons/SMALL/FOLDER_MODULE_SMALL.png");
            }
        }
        return null;
    }

    @Override
    public String getText(Object element) {
        if (element instanceof ITreeObject) {
            Object nodeObject = ((ITreeObject) element).getNodeObject();
            if (nodeObject instanceof SiteWebTreeClient) {
                SiteWebTreeClient webTree = (SiteWebTreeClient) nodeObject;
                return webTree.getFileName();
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
        // With false, property changes never make the viewer refresh a label.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
    }
}
