/*
 * Feeds a tree viewer only the folder nodes of a web tree. Both the top elements and the children
 * of any node are that node's children, filtered to SiteWebTreeClient objects whose web tree type
 * id is 1. hasChildren applies the same filter and stops at the first match, so expand arrows
 * agree with the children shown. Every element passed in must be an ITreeObject.
 */
package com.belrorex.plugin.web.page.tree;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider showing only web tree folder nodes
 */
public class WebTreeContentProvider implements ITreeContentProvider {
    private static final Logger logger = Logger.getLogger(WebTreeContentProvider.class);
    private final static long FOLDER = 1L;
    
    @Override
    public Object[] getChildren(Object parentElement) {
        return lesChildren((ITreeObject)parentElement);
    }

    @Override
    public Object getParent(Object element) {
        return ((ITreeObject)element).getParent();
    }

    @Override
    public boolean hasChildren(Object element) {
        ITreeObject treeObject = (ITreeObject) element;
        for (Object leTree : treeObject.getChildren() ) {
            ITreeObject node = (ITreeObject) leTree;
            if (goodChild(node)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        return lesChildren((ITreeObject) inputElement);
    }

    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
    
    /**
     * Keeps the original child order while dropping non-folder nodes.
     */
    private Object[] lesChildren(ITreeObject treeObject) {
        List<ITreeObject> listRet = new ArrayList<ITreeObject>();
        for (Object leTree : treeObject.getChildren()) {
            ITreeObject node = (ITreeObject) leTree;
            if (goodChild(node)) {
                listRet.add(node);
            }
        }
        return listRet.toArray();
    }
    
    private boolean goodChild(ITreeObject node) {
        if (node.getNodeObject() instanceof SiteWebTreeClient) {
            long type = 0;
            // If fetching the type fails, the error is logged and type stays 0, so the node is
            // hidden instead of the exception reaching the viewer.
            try {
                type = ((SiteWebTreeClient) node.getNodeObject()).getLuWebTreeType().getWebTreeTypeId();
            } catch (FetchException e) {
                logger.error("Fetch exception for LuWebTreeType: "+e.toString());
            }
            if (type == 1) {
                return true;
            }
        }
        return false;
    }
}
