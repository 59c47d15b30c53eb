/*
 * Provides a single shared tree model of buy order details that were sent but not fully delivered,
 * grouped under their orders. basicRebuild builds order nodes with detail children from one
 * factory list. expandTreeNode lazily loads the delivering details of an order node.
 * isClientInterresting decides whether a client belongs in the tree, loading related data under a
 * temporary tag. When the client is kept, that tag is moved to the tree's tag; otherwise it is
 * cleared. The class, parent-class and non-DAO-parent methods describe a two-level shape: orders
 * under the root, details under orders.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.List;

import org.apache.log4j.Logger;

public class DeliveriesTreeImpl extends ITreeDataModel implements IDirtyControled {
    public static final String ID = DeliveriesTreeImpl.class.getCanonicalName();
    /**
     * Created lazily by getInstance and then reused.
     */
    private static DeliveriesTreeImpl instance=null;
    private IDirtyState dirtyState = null;
    // Tags clients loaded while checking interest; moved to the tree's tag when they are kept
    private ClientTag tempTag = ClientPoolTagger.getInstance().createClientTag(ID + ".tempTag");
    private static final Logger logger = Logger.getLogger(DeliveriesTreeImpl.class);

    /**
     * The tree is filled once when the single instance is created.
     */
    private DeliveriesTreeImpl() {
	super("TreeDeliveriesImpl");

        rebuildTree();
    }

    protected void expandTreeNode(ITreeObject treeNode) {
        // The expanded flag is set before loading, so an order is expanded at most once even when
        // no details come back.
        if(!treeNode.wasExpended()) {
            treeNode.setExpended(true);
            if(treeNode.getNodeObject() instanceof OmOrderClient) {
                List<OmBuyOrderDetailClient> buyOrderDetail = OmFactory.getInstance().loadOmBuyOrderDetailDelivering4OmOrder(((OmOrderClient)treeNode.getNodeObject()).getOrderId(), getClientTag());
                if(buyOrderDetail.size() > 0) {
                    for (OmBuyOrderDetailClient detail : buyOrderDetail) {
                        ITreeObject item = new TreeObject(detail);
                        // Detail nodes are leaves, marked expanded so no load is ever attempted on
                        // them.
                        item.setExpended(true);
                        treeNode.addChild(item);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized DeliveriesTreeImpl getInstance() {
       if(instance==null) {
           instance = new DeliveriesTreeImpl();
       }
       return instance;
    }

    public void basicRebuild() {
        super.basicRebuild();

        List<OmBuyOrderDetailClient> orderDetails = OmFactory.getInstance().loadOmBuyOrderDetailSendNotDelivered(getClientTag());

        // A new order node is made only when the order changes from the previous detail, so
        // details must arrive grouped by order; the sequence A, A, B, A would give three order
        // nodes, two of them for A.
        OmOrderClient loopOrder = null;
        TreeObject loopOrderTree = null;
        for (OmBuyOrderDetailClient buyOrderDetail : orderDetails) {

            try {
                // The new canceled and delivered quantities restart at zero on every rebuild.
                buyOrderDetail.setNewQuantityCanceled(0L);
                buyOrderDetail.setNewQuantityDelivered(0L);

                OmOrderClient currentOrder = buyOrderDetail.getOmOrder();
                // On the first detail loopOrder is null, so an order node is always created before
                // any detail is added.
                if(!currentOrder.equals(loopOrder)) {
                    loopOrder = currentOrder;
                    loopOrderTree = new TreeObject(loopOrder);
                    loopOrderTree.setExpended(true);
                    this.addChild(loopOrderTree);
                }
                TreeObject orderDetailTree = new TreeObject(buyOrderDetail);
                orderDetailTree.setExpended(true);
                loopOrderTree.addChild(orderDetailTree);
            } catch (FetchException e) {
                logger.error("",e);
            }
        }
    }

    @Override
    public boolean isClassStoredInTree(String daoClass) {
    // Only orders and buy order details are held in this tree.
    if (daoClass.equals(OmOrderClient.class.getCanonicalName())){
        return true;
    }
    if (daoClass.equals(OmBuyOrderDetailClient.class.getCanonicalName())){
        return true;
    }
    return false;
    }

    /**
     * Details hang under orders; any other client has no DAO parent here.
     */
    public String getParentDaoClass(IClient child) {
        if (child instanceof OmBuyOrderDetailClient) {
            return OmOrderClient.class.getCanonicalName();
        }
        return null;
    }

    /**
     * Orders attach directly to the root, which is this model.
     */
    public ITreeObject getNonDaoParent(IClient child) {
        if (child instanceof OmOrderClient) {
            return this;
        }
        return null;
    }

    public boolean isClientInterresting(IClient daoClient) {
        if (daoClient instanceof OmOrderClient) {
            OmOrderClient order = (OmOrderClient)daoClient;
            // Loaded under the temporary tag so these clients can be dropped if the order is not
            // kept.
            List<OmBuyOrderDetailClient> buyOrderDetail = OmFactory.getInstance().loadOmBuyOrderDetailDelivering4OmOrder(order.getOrderId(), this.tempTag);
            if (buyOrderDetail.size() > 0 ) {
                ClientPoolTagger.getInstance().tagReplace(this.tempTag, this.getClientTag());
                return true;
            }else{
                ClientPoolTagger.getInstance().clearClientTag(this.tempTag.getName());
            }
        }
        if (daoClient instanceof OmBuyOrderDetailClient) {
            OmBuyOrderDetailClient buyOrderDetail = (OmBuyOrderDetailClient)daoClient;

            try {
                OmBuyOrderClient buyOrder = OmFactory.getInstance().loadOmBuyOrder(buyOrderDetail.getOmBuyOrder().getBuyOrderId(), this.tempTag);
                // Kept when the buy order status id is at or past the sourced status id and
                // something remains to deliver; ordered 10 with 4 delivered is kept, while 10 with
                // 10 delivered is not.
                if(buyOrder.getCurrentStatut().getBuyStatutId().compareTo(LuFactory.getInstance().getBuyOrderStatutSourced().getBuyStatutId()) >= 0
                    && (buyOrderDetail.getQuantityOrdered() > buyOrderDetail.getQuantityDelivered())) {
                    ClientPoolTagger.getInstance().tagReplace(this.tempTag, this.getClientTag());
                    return true;
                }
            }catch (FetchException e) {
                logger.error("",e);
            }catch (RecordNotFoundException_Exception e) {
                logger.error("",e);
            }
            // Reached when the detail is not kept or a lookup failed; the temporarily loaded
            // clients are released.
            ClientPoolTagger.getInstance().clearClientTag(this.tempTag.getName());
        }
        // Any other client type is never of interest to this tree.
        return false;
    }

    public IDirtyState getDirtyState() {

        return dirtyState;
    }

    public void setDirtyState(IDirtyState _dirtyState) {
        dirtyState = _dirtyState;
    }
}
