/*
 * Tree data model under a "Quotations" root whose children are loaded lazily through OmFactory.
 * The first time a node is expanded, a customer project loads its project containers and then its
 * quotes, and a project container loads its orders. The other methods support change routing.
 * isClassStoredInTree lists which client classes can appear in the tree. isClientInterresting
 * decides whether a changed client belongs here by wrapping its parent and asking isMyChild.
 * getParentDaoClass names that parent's class.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmProjectContainerClient;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.apache.log4j.Logger;

public class QuotationTreeImpl extends ITreeDataModel {

    final static Logger logger = Logger.getLogger(QuotationTreeImpl.class);

    public QuotationTreeImpl() {
        super("Quotations");
        // Building in the constructor means the model is ready as soon as it is created.
        this.rebuildTree();
    }

    @Override
    public void basicRebuild() {
        // Clearing and then marking the root as expanded means a rebuild does not trigger any
        // loading at the root itself.
        clear();
        setExpended(true);
    }

    protected void expandTreeNode(ITreeObject treeNode) {
        // The flag is set before loading, so later calls on the same node return at once and
        // children are added only once.
        if (!treeNode.wasExpended()) {
            // Flag to expended and do the expending.
            treeNode.setExpended(true);
            if (treeNode.getNodeObject() instanceof CustProjectClient) {
                long projectId = ((CustProjectClient) treeNode.getNodeObject()).getProjectId();
                List<OmProjectContainerClient> includedList = OmFactory.getInstance().loadAllOmProjectContainer(projectId,
                        getClientTag());
                // Containers are added before quotes. The client tag from getClientTag is passed
                // on every load.
                treeNode.addNodeList2Tree(includedList);
                List<OmQuoteClient> OmQuoteClientList = OmFactory.getInstance().loadAllOmQuote(projectId, getClientTag());
                treeNode.addNodeList2Tree(OmQuoteClientList);
            } else if (treeNode.getNodeObject() instanceof OmProjectContainerClient) {
                long projectContainerId = ((OmProjectContainerClient) treeNode.getNodeObject()).getProjectContainerId();
                List<OmOrderClient> orderList = OmFactory.getInstance().loadAllOmOrderForProjectContainer(projectContainerId, getClientTag());
                treeNode.addNodeList2Tree(orderList);
            }

        }
    }

    /**
     * Classes are matched by canonical name, so a null or unknown name returns false.
     */
    public boolean isClassStoredInTree(String daoClass) {
        // DaoClassClient corresponding to the objects of the Tree.
        if (CustAccountClient.class.getCanonicalName().equals(daoClass)
                || CustProjectClient.class.getCanonicalName().equals(daoClass)
                || OmProjectContainerClient.class.getCanonicalName().equals(daoClass)
                || OmOrderClient.class.getCanonicalName().equals(daoClass)
                || OmQuoteClient.class.getCanonicalName().equals(daoClass)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isClientInterresting(IClient daoClient) {
        try {
            // Each type is tested against the node its parent would occupy: the account itself,
            // the project's account, the container's or quote's project, or the order's container.
            // Example: a changed quote is relevant if isMyChild finds its project.
            if (daoClient instanceof CustAccountClient) {
                TreeObject treeObject = new TreeObject(daoClient);
                return isMyChild(treeObject);
            } else if (daoClient instanceof CustProjectClient) {
                TreeObject treeObject = new TreeObject(((CustProjectClient) daoClient).getCustAccount());
                return isMyChild(treeObject);
            } else if (daoClient instanceof OmProjectContainerClient) {
                TreeObject treeObject = new TreeObject(((OmProjectContainerClient) daoClient).getCustProject());
                return isMyChild(treeObject);
            } else if (daoClient instanceof OmOrderClient) {
                // An order with id 1 is never treated as relevant, whatever its container.
                if (((OmOrderClient) daoClient).getOrderId().longValue() == 1L) {
                    return false;
                } else {
                    TreeObject treeObject = new TreeObject(((OmOrderClient) daoClient).getOmProjectContainer());
                    return isMyChild(treeObject);
                }
            } else if (daoClient instanceof OmQuoteClient) {
                TreeObject treeObject = new TreeObject(((OmQuoteClient) daoClient).getCustProject());
                return isMyChild(treeObject);
            } else {
                return false;
            }
        } catch (Exception e) {
            // A failure such as a missing parent is logged and treated as not relevant.
            logger.error("", e);
            return false;
        }
    }

    /**
     * Mirrors the parent links used in isClientInterresting: quotes and containers both sit under
     * projects. Accounts and unknown types return null.
     */
    public String getParentDaoClass(IClient daoClient) {
        // Return DaoClassClient parent of the current Object.
        if (daoClient instanceof CustProjectClient) {
            return CustAccountClient.class.getCanonicalName();
        } else if (daoClient instanceof OmProjectContainerClient) {
            return CustProjectClient.class.getCanonicalName();
        } else if (daoClient instanceof OmOrderClient) {
            return OmProjectContainerClient.class.getCanonicalName();
        } else if (daoClient instanceof OmQuoteClient) {
            return CustProjectClient.class.getCanonicalName();
        } else
            return null;
    }
}
