/*
 * Keeps a tree of the search rules returned by loadAllSearchRule for the model's client tag, and
 * saves drops, deletions and pastes through CatFactory. basicRebuild adds the loaded rules under
 * the root. A dropped rule marked volatile is saved first, and the saved rule replaces the node's
 * object. Deleting a node removes its rule by id. A paste is accepted only when the source holds a
 * search rule that is not already a child.
 */
package com.belrorex.plugin.searchengine.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SearchRuleImpl extends ITreeDataModel {
    private static final Logger logger = Logger.getLogger(SearchRuleImpl.class);

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////// DRAG DROP STUFF //////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public List<ITreeObject> dropTreeNode(final ITreeObject _target, final ITreeObject _treeNode, final int _dndOperation) {

        // Drop always returns a one-element list with the dropped node, whether or not a save took
        // place.
        final List<ITreeObject> added = new ArrayList<ITreeObject>();
        // A volatile rule is saved with the system user id, 0 and the client tag, and the returned
        // rule goes back into the node so later calls see the saved instance. The cast expects the
        // node to hold a CatSearchRuleClient; any other object throws ClassCastException.
        if (((CatSearchRuleClient) _treeNode.getNodeObject()).isVolatile()) {
            _treeNode.setNodeObject(CatFactory.getInstance().saveCatSearchRule(
                    (CatSearchRuleClient) _treeNode.getNodeObject(),
                    UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag()));
        }
        added.add(_treeNode);
        return (added);


    }

    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////// TREE BUILDING //////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public void deleteTreeNode(final ITreeObject treeNode) {
        // Only the rule id is sent; the cast requires the node to hold a CatSearchRuleClient.
        CatFactory.getInstance().deleteCatSearchRule(((CatSearchRuleClient) treeNode.getNodeObject()).getSearchRuleId());
    }

    public SearchRuleImpl() {
        super("SearchRuleImpl");
        // The tree is built at construction, so a new model already holds the loaded rules.
        rebuildTree();
    }

    public void basicRebuild() {
        // The parent rebuild runs first, then the rule nodes are added.
        super.basicRebuild();
        try {
            final List<CatSearchRuleClient> searchEnginerules = CatFactory.getInstance().loadAllSearchRule(getClientTag());
            addNodeList2Tree(searchEnginerules);
        } catch (RecordNotFoundException_Exception e) {
            logger.error("", e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////// DAO HANDLING /////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public boolean isClassStoredInTree(final String daoClass) {
        // The match is on the exact canonical name, so subclasses of CatSearchRuleClient are not
        // claimed.
        if (daoClass.equals(CatSearchRuleClient.class.getCanonicalName()))
            return (true);
        return (false);
    }

    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////// DROP //////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
        // The target is ignored: any non-null source holding a search rule that is not already a
        // child can be pasted.
        if ((source != null) && (source.getNodeObject() instanceof CatSearchRuleClient) && (!isMyChild(source)))
            return (true);
        return (false);
    }

}
