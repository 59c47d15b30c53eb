/*
 * Builds a two-level tree for one spec: the spec's combo values sit at the top, and under each one
 * are the spec values assigned to it. Those spec values load only the first time a combo value is
 * expanded. A drop either adds a new combo value and generates its search combo, or moves a spec
 * value onto the target combo value and saves it. Deleting a spec value reassigns it to the
 * default combo value instead of deleting it. The DAO methods filter incoming objects by the input
 * spec's id and place spec values under combo values. The constructor, setSearchRule and
 * rebuiltTree each set the input spec before rebuilding.
 */
package com.belrorex.plugin.searchengine.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatComboValueClient;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.cat.CatSpecValueClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SpecComboValuesTreeImpl extends ITreeDataModel implements IDirtyControled {
    private static final Logger logger = Logger.getLogger(SpecComboValuesTreeImpl.class);
    /**
     * Dirty state for IDirtyControled; this class only stores and returns it.
     */
    private IDirtyState dirtyState = null;

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////// DRAG DROP STUFF //////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public void deleteTreeNode(final ITreeObject treeNode) {
        // A combo value node is deleted on the server by its combo value id.
        if (treeNode.getNodeObject() instanceof CatComboValueClient) {
            final CatComboValueClient comboValue = ((CatComboValueClient) treeNode.getNodeObject());
            CatFactory.getInstance().deleteCatComboValue(comboValue.getComboValueId());
        } else if (treeNode.getNodeObject() instanceof CatSpecValueClient) {
            final CatSpecValueClient specValue = ((CatSpecValueClient) treeNode.getNodeObject());
            // The spec value is not deleted: it goes back to the default combo value, is flagged
            // with setNewImportedSpecValue(true) and saved. This is the reverse of the drop
            // branch, which sets the flag to false.
            specValue.setCatComboValue(CatFactory.getInstance().getDefaultComboValueClient());
            specValue.setNewImportedSpecValue(true);
            CatFactory.getInstance().saveCatSpecValue(specValue, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
        }
    }

    public List<ITreeObject> dropTreeNode(final ITreeObject target, final ITreeObject source, final int _dndOperation) {
        // A dropped combo value is added under this model's root first, then search combos are
        // generated for its id.
        if (source.getNodeObject() instanceof CatComboValueClient) {
            final CatComboValueClient addedComboValue = (CatComboValueClient) source.getNodeObject();
            addChild(source);
            CatFactory.getInstance().generateCatSearchCombo4NewComboValue(addedComboValue.getComboValueId());
        }
        else if (source.getNodeObject() instanceof CatSpecValueClient) {
            final CatSpecValueClient specValue = ((CatSpecValueClient) source.getNodeObject());
            // The target must hold a CatComboValueClient; isCopyPasteAllowed permits spec-value
            // sources only on such targets. The saved result is not stored back into the node.
            specValue.setCatComboValue((CatComboValueClient) target.getNodeObject());
            specValue.setNewImportedSpecValue(false);
            CatFactory.getInstance().saveCatSpecValue(specValue, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
        }
        // Both branches, and sources of any other type, return a list holding only the source
        // node.
        final List<ITreeObject> t = new ArrayList<ITreeObject>();
        t.add(source);
        return (t);
    }

    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////// TREE BUILDING //////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void expandTreeNode(final ITreeObject treeNode) {
        // The wasExpended flag limits loading to one time per node. It is set before loading, so
        // nodes that are not combo values, or that have no spec values, are not queried again.
        if (!treeNode.wasExpended()) {
            treeNode.setExpended(true);

            if (treeNode.getNodeObject() instanceof CatComboValueClient) {

                List<CatSpecValueClient> specV = null;

                specV = CatFactory.getInstance().loadCatSpecValue4ComboValue(((CatComboValueClient) treeNode.getNodeObject()).getComboValueId(), getClientTag());
                // A null or empty result adds no children.
                if ((specV != null) && (specV.size() > 0)) {
                    treeNode.addNodeList2Tree(specV);
                }
            }
        }
    }

    public SpecComboValuesTreeImpl(final CatSpecClient spec, ClientTag _clientTag) {
        super("SpecComboValuesTreeImpl");
        // The client tag and input are set before rebuildTree, because basicRebuild reads both.
        setClientTag(_clientTag);
        setInput(spec);
        this.rebuildTree();

    }

    public boolean isCopyPasteAllowed(final ITreeObject target, final ITreeObject source) {
        // Example: with a non-null input, dropping a combo value that is not yet a child onto the
        // root (null target) or onto a node holding a String returns true. Dropping a spec value
        // onto a combo value returns true unless that combo value already holds it. A node dropped
        // on itself returns false.
        if ((target == null) && (source == null))
            return (false);
        if (source == null)
            return (false);
        if ((target == null) && (getInput() == null))
            return (false);
        if ((target != null) && (target.equals(source)))
            return (false);
        if (target == null) {
            if ((source.getNodeObject() instanceof CatComboValueClient) && (!isMyChild(source)))
                return (true);
            return (false);
        } else if (target.getNodeObject() instanceof String) {
            if ((source.getNodeObject() instanceof CatComboValueClient) && (!isMyChild(source)))
                return (true);
            return (false);
        } else if (target.getNodeObject() instanceof CatComboValueClient) {
            if ((source.getNodeObject() instanceof CatSpecValueClient) && (!target.isMyChild(source)))
                return (true);
            return (false);
        }
        return (false);
    }

    public void setSearchRule(final CatSpecClient spec) {
        setInput(spec);
        this.rebuildTree();
    }

    /**
     * Same effect as setSearchRule: the spec is replaced and the tree rebuilt.
     */
    public void rebuiltTree(final CatSpecClient spec) {
        setInput(spec);
        rebuildTree();
    }

    public IDirtyState getDirtyState() {
        return dirtyState;
    }

    public void setDirtyState(final IDirtyState _dirtyState) {
        dirtyState = _dirtyState;
    }

    public void basicRebuild() {
        super.basicRebuild();
        // Combo values load only when the input is a CatSpecClient, using its spec id. The size
        // check expects the loader to return a non-null list.
        if ((getInput() != null) && (getInput() instanceof CatSpecClient)) {
            final List<CatComboValueClient> comboValues = CatFactory.getInstance().loadCatComboValue4CatSpec(
                    ((CatSpecClient) getInput()).getSpecId(),
                    getClientTag());
            if (comboValues.size() > 0)
                addNodeList2Tree(comboValues);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////// DAO HANDLING /////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public boolean isClassStoredInTree(final String daoClass) {
        if (CatComboValueClient.class.getCanonicalName().equals(daoClass))
            return (true);
        if (CatSpecValueClient.class.getCanonicalName().equals(daoClass))
            return (true);
        return false;
    }

    /**
     * Combo values are top-level (null parent), spec values belong under combo values, and any
     * other class gets null.
     */
    public String getParentDaoClass(final IClient child) {
        if (CatComboValueClient.class.getCanonicalName().equals(child.getClass().getCanonicalName()))
            return (null);
        if (CatSpecValueClient.class.getCanonicalName().equals(child.getClass().getCanonicalName()))
            return (CatComboValueClient.class.getCanonicalName());
        return (null);
    }

    public boolean isClientInterresting(final IClient daoClient) {
        // With no input, nothing belongs here. A combo value or spec value belongs only when its
        // spec's id equals the input spec's id. A FetchException while reading the spec is logged
        // and treated as false; other client types are also false.
        if (getInput() == null)
            return (false);
        try {
            if (daoClient instanceof CatComboValueClient) {
                return (((CatComboValueClient) daoClient).getCatSpec().getSpecId().equals(((CatSpecClient) getInput()).getSpecId()));
            } else if (daoClient instanceof CatSpecValueClient) {
                return (((CatSpecValueClient) daoClient).getCatSpec().getSpecId().equals(((CatSpecClient) getInput()).getSpecId()));
            }
        } catch (final FetchException e) {
            logger.error("", e);
            return (false);
        }
        return (false);
    }
}
