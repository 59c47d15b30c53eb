/*
 * Keeps a flat tree of specs. Deleting a node deletes its spec by id, every CatSpecClient object
 * counts as relevant, and a paste is allowed only when a spec is dropped onto a node holding a
 * String. The constructor builds the tree immediately.
 */
package com.belrorex.plugin.searchengine.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

public class SpecTreeImpl extends ITreeDataModel {
    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////// TREE BUILDING //////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public void deleteTreeNode(final ITreeObject treeNode) {
        // The cast requires the node to hold a CatSpecClient.
        CatFactory.getInstance().deleteCatSpec(((CatSpecClient) treeNode.getNodeObject()).getSpecId());
    }

    public SpecTreeImpl() {
        super("SpecTreeImpl");
        rebuildTree();
    }

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////// DAO HANDLING /////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public boolean isClassStoredInTree(final String daoClass) {
        return (daoClass.equals(CatSpecClient.class.getCanonicalName()));
    }

    public boolean isClientInterresting(final IClient daoClient) {
        // Any spec qualifies regardless of id; this tree has no input to filter by.
        if (daoClient instanceof CatSpecClient)
            return (true);
        return (false);
    }

    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////// DROP //////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public boolean isCopyPasteAllowed(final ITreeObject target, final ITreeObject source) {
        // Both nodes are required; whether the source is already a child is not checked.
        if ((target == null) || (source == null))
            return (false);
        if ((source.getNodeObject() instanceof CatSpecClient) && (target.getNodeObject() instanceof String))
            return (true);
        return (false);
    }
}
