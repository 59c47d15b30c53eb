/*
 * Builds the web tree model from every SiteWebTreeClient loaded through SiteFactory, nesting each
 * node under its parent by tree id. The node with web tree id 1 becomes the model's top-level
 * child.
 */
package com.belrorex.plugin.web.page.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SiteWebTreeClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebTreeImpl extends ITreeDataModel {

    public static final String ID = WebTreeImpl.class.getCanonicalName();

    public WebTreeImpl() {
        super("WebTree");
        this.rebuildTree();
    }

    @Override
    public List<ITreeObject> dropTreeNode(ITreeObject target,
            ITreeObject source, int _dndOperation) {
        target.clear();
        List<ITreeObject> t = new ArrayList<ITreeObject>();
        // The dragged source node itself is returned after the target is cleared.
        t.add(source);
        return t;
    }
    
    @Override
    public void basicRebuild() {
        super.basicRebuild();

        List<SiteWebTreeClient> arbres = SiteFactory.getInstance().loadAllSiteWebTree(getClientTag());
        
        Map<Long, ITreeObject> nodes = new HashMap<Long, ITreeObject>();
        for (SiteWebTreeClient wTree : arbres) {
            ITreeObject node = new TreeObject(wTree);
            if (wTree.getWebTreeId() == 1) {
                this.addChild(node);
                nodes.put(wTree.getWebTreeId(), node);
            } else {
                // A node is attached only when its parent was already placed. Nodes listed before
                // their parent, or whose parent chain never reaches id 1, are left out; for
                // example, node 4 with parent 1 attaches only after node 1 has been added.
                if (nodes.get(wTree.getParentTreeId()) != null) {
                    ITreeObject nodeParent = nodes.get(wTree.getParentTreeId());
                    nodeParent.addChild(node);
                    nodes.put(wTree.getWebTreeId(), node);
                }
            }
        }
        nodes = null;
    }
}
