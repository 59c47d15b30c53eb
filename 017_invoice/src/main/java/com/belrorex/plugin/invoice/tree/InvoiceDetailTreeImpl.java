/*
 * Builds a flat tree of the detail lines of the invoice set as the tree's input, and keeps it in
 * step with edits and data changes. basicRebuild reads the input invoice's details and adds each
 * one as a child node. deleteTreeNode removes a matching line from that invoice and marks the
 * shared dirty state. isClassStoredInTree, getParentDaoClass and isClientInterresting tell the
 * tree framework that detail lines belong here when their invoice id matches the input invoice's
 * id. setDirtyState must be called before a deletion reaches a matching line, since deleteTreeNode
 * reports through that object.
 */
package com.belrorex.plugin.invoice.tree;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmInvoiceDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class InvoiceDetailTreeImpl  extends ITreeDataModel implements IDirtyControled {
    public static final String ID = InvoiceDetailTreeImpl.class.getCanonicalName();

    private IDirtyState dirtyState = null;

    private static final Logger logger = Logger.getLogger(InvoiceDetailTreeImpl.class);

    public InvoiceDetailTreeImpl() {
        super("TreeDeliveriesImpl");
        // If no input is set yet, basicRebuild keeps its empty list, so the tree starts with no
        // children.
        rebuildTree();
    }

    public void deleteTreeNode(ITreeObject treeNode) {
        // Only detail-line nodes are handled; deleting any other kind of node does nothing.
        if (treeNode.getNodeObject() instanceof OmInvoiceDetailClient) {
            try {
                List<OmInvoiceDetailClient> lignes = ((OmInvoiceClient) getInput()).getOmInvoiceDetails(getClientTag());
                for (OmInvoiceDetailClient ligne : lignes) {
                    // Matching uses equals against the node's object, and every matching line is
                    // removed, each with its own dirty mark.
                    if (ligne.equals(treeNode.getNodeObject())) {
                        ((OmInvoiceClient) getInput()).removeOmInvoiceDetail(ligne);
                        // Tells the listener given through setDirtyState that the invoice now
                        // differs from what was loaded.
                        dirtyState.dirty();
                    }
                }
            } catch (FetchException e) {
                // On a fetch failure the error is logged, nothing is removed and no dirty mark is
                // made.
                logger.error("", e);
            }
        }
    }

    @Override
    public void basicRebuild() {
        super.basicRebuild();

        // Starting from an empty list means a null input and a failed fetch both end with no
        // children instead of an error.
        List<OmInvoiceDetailClient>  invoiceDetails = new ArrayList<OmInvoiceDetailClient>();
        if (getInput() != null) {
            try {
                invoiceDetails = ((OmInvoiceClient) getInput()).getOmInvoiceDetails(getClientTag());
            } catch (FetchException e) {
                logger.error("", e);
            }
        }
        for (OmInvoiceDetailClient detail : invoiceDetails) {
            ITreeObject item = new TreeObject(detail);
            // Each detail node is marked as already expanded when it is added.
            item.setExpended(true);
            addChild(item);
        }
    }

    /**
     * If daoClass is a dao class managed by the tree then return true
     *
     * @param daoClass
     *            "Daofactory getDaoClientClass()"
     * @return boolean
     */
    public boolean isClassStoredInTree(String daoClass) {
        if (daoClass.equals(OmInvoiceDetailClient.class.getCanonicalName())) {
            return true;
        }

        return false;
    }

    /**
     * Return the parent dao class of the given child dao client
     *
     * @param child
     *            the child dao client
     * @return String
     */
    public String getParentDaoClass(IClient child) {
        // Only detail lines report a parent class, the invoice class; every other client gets
        // null.
        if (child instanceof OmInvoiceDetailClient) {
            return OmInvoiceClient.class.getCanonicalName();
        }
        return null;
    }

    /**
     * ask dao "daoClient" parent to verify if this dat client is interresting
     *
     * @param daoClient
     *            the client to test
     * @return boolean
     */
    public boolean isClientInterresting(IClient daoClient) {
        try {

            // With no input there is no invoice to match, so nothing is of interest.
            if (getInput() == null)
                return false;

            // Compares the detail's owning invoice id with the input invoice's id, for example 42
            // and 42 gives true and 42 and 43 gives false; a null client gives false.
            if ((daoClient != null) && (((OmInvoiceDetailClient) daoClient).getOmInvoice().getInvoiceId().equals(((OmInvoiceClient) getInput()).getInvoiceId())))
                return true;

        } catch (FetchException e) {
            // A fetch failure is logged and the client is treated as not of interest.
            logger.error("", e);

        }
        return false;
    }

    @Override
    public IDirtyState getDirtyState() {
        return dirtyState;
    }

    public void setDirtyState(IDirtyState _dirtyState) {
        this.dirtyState = _dirtyState;

    }
}
