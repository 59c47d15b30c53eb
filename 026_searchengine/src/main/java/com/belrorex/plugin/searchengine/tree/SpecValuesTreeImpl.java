/*
 * Keeps a flat list of the spec values that belong to the input spec. Dropping a spec value
 * assigns it to the default combo value, saves it and puts the saved object back into the node. A
 * paste is allowed onto the root or onto another spec-value node, and only for a spec-value
 * source; getCopyPasteLevel gives 0 for the root and 1 otherwise. setSearchRule and rebuiltTree
 * replace the input and rebuild. Incoming objects are filtered by the input spec's id.
 */
package com.belrorex.plugin.searchengine.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.cat.CatSpecValueClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SpecValuesTreeImpl extends ITreeDataModel implements IDirtyControled {
    static final Logger logger = Logger.getLogger(SpecValuesTreeImpl.class);
    private IDirtyState dirtyState = null;

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////// DRAG DROP STUFF //////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public void deleteTreeNode(final ITreeObject treeNode) {

    }

    public List<ITreeObject> dropTreeNode(final ITreeObject target, final ITreeObject source, final int _dndOperation) {
        // The source must hold a CatSpecValueClient. Its combo value is reset to the default, and
        // the object returned by the save replaces the node's object.
        final CatSpecValueClient specV = (CatSpecValueClient) source.getNodeObject();
        specV.setCatComboValue(CatFactory.getInstance().getDefaultComboValueClient());
        source.setNodeObject(CatFactory.getInstance().saveCatSpecValue(specV, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag()));
        final List<ITreeObject> t = new ArrayList<ITreeObject>();
        t.add(source);
        return (t);
    }

    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////// TREE BUILDING //////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public SpecValuesTreeImpl(final CatSpecClient spec, ClientTag _clientTag) {
        super("SpecValuesTreeImpl");
        setClientTag(_clientTag);
        setInput(spec);
        this.rebuildTree();
    }

    public boolean isCopyPasteAllowed(final ITreeObject target, final ITreeObject source) {
        if ((target == null) && (source == null))
            return (false);
        if (source == null)
            return (false);
        // Example: with a null target (root) and a non-null input, a spec-value source returns
        // true. A spec value dropped on another spec-value node returns true, but on itself
        // returns false. Targets holding anything else return false.
        if ((target == null) && (getInput() == null))
            return (false);
        if ((target != null) && (target.equals(source)))
            return (false);
        if (target == null) {
            return ((source.getNodeObject() instanceof CatSpecValueClient));
        } else if (target.getNodeObject() instanceof CatSpecValueClient) {
            return ((source.getNodeObject() instanceof CatSpecValueClient));
        }
        return (false);
    }

    public void setSearchRule(final CatSpecClient spec) {
        setInput(spec);
        this.rebuildTree();
    }

    /**
     * Null clears the input; any other argument must be an IClient or the cast throws
     * ClassCastException.
     */
    public void rebuiltTree(final Object spec) {
        if (spec == null)
            setInput(null);
        else
            setInput((IClient) spec);
        rebuildTree();
    }

    public IDirtyState getDirtyState() {
        return dirtyState;
    }

    public void setDirtyState(final IDirtyState _dirtyState) {
        dirtyState = _dirtyState;
    }

    @Override
    public int getCopyPasteLevel(final ITreeObject target, final ITreeObject source) {
        // Root drops (null target) report level 0; drops on any node report level 1.
        if (target == null) return (0);
        return (1);
    }

    public void basicRebuild() {
        super.basicRebuild();
        // The input is cast to CatSpecClient to get the spec id; a null or empty result adds no
        // nodes.
        if (getInput() != null) {
            logger.info("=================LOADING=========================");
            final List<CatSpecValueClient> specValues = CatFactory.getInstance().loadCatSpecValues4CatSpec(
                    ((CatSpecClient) getInput()).getSpecId(),
                    getClientTag());
            if ((specValues != null) && (specValues.size() > 0)) {
                addNodeList2Tree(specValues);
            }
            logger.info("=================LOADED=========================");
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////// DAO HANDLING /////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public boolean isClassStoredInTree(final String daoClass) {
        return (daoClass.equals(CatSpecValueClient.class.getCanonicalName()));
    }

    public boolean isClientInterresting(final IClient daoClient) {
        try {
            // If the input is null, the check stops before any cast and returns false. Otherwise
            // the client must be a CatSpecValueClient, and it matches when its spec id equals the
            // input spec's id. A FetchException is logged and returns false.
            if ((getInput() != null) && (((CatSpecValueClient) daoClient).getCatSpec().getSpecId().equals(((CatSpecClient) getInput()).getSpecId())))
                return (true);
        } catch (final FetchException e) {
            logger.error("", e);
            return (false);
        }
        return (false);
    }
}
