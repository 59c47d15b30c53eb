/*
 * Menu action in the sourcing perspective that marks buy orders ready for work-in-progress and
 * then advances the order workflow. For each selected order, exec reads the order's comments and
 * works out whether all issue comments of each of the two configured event types are done. It then
 * flags buy orders in the ready-to-source status that have a non-zero ordered quantity and whose
 * product type's comment group is clear, saves them and runs the workflow from the order's current
 * status. canEnableAction allows this only for allowed orders in sourcing status that are not WIP
 * and have no comment awaiting validation.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.CommonCode;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.action.SourcingCommentsUtils;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SourceOrderAction extends ViewerActionAbstract {
    /**
     * Both event type ids are read from the parameter pool once, when the class loads.
     */
    private static Long COMMENTS_ORDER_ISSUE_ID = ParameterPool.getInstance().getLongParam("all.bdd.LuEventType.commentOrderIssue");
    private static Long COMMENTS_ORDER_ISSUE_CLOUD_ID = ParameterPool.getInstance().getLongParam("all.bdd.LuEventType.commentOrderIssueCloud");
	public final static String ID = SourceOrderAction.class.getCanonicalName();
    private static final Logger logger = Logger.getLogger(SourceOrderAction.class);
    /**
     * One tag per action instance, shared by exec and canEnableAction for comment loading.
     */
    public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(SourceOrderAction.this.getClass());
    private List<Class> selectables = null;


    public SourceOrderAction() {
        super(ID);
        // The action is limited to the sourcing perspective.
        addRestrictedPerspectiveId("com.belrorex.plugin.achat.perspective.Sourcing");
    }

    @Override
    protected void exec() {
    	for (IClient selected: getSelectedClients()) {
    		// The cast relies on getSelectableCandidateClasses offering only OmOrderClient.
    		OmOrderClient input = (OmOrderClient) selected;
            boolean commentsCloudDone;
            boolean commentsHardwareDone;
            Set<OmBuyOrderClient> buyOrders = new HashSet<OmBuyOrderClient>();

            try {
                // Both flags start true, so a group with no comments of its type counts as done.
                commentsCloudDone = commentsHardwareDone=true;
                List<CustEventClient> comments = CustFactory.getInstance().loadComments("order", input.getOrderId(), TAG);

                // For each comment of an issue type, all comments are scanned for an undone one of
                // that same type; finding one clears the flag and moves the outer loop on. With
                // two hardware issue comments, one done and one not, commentsHardwareDone ends
                // false.
                loop: for (CustEventClient event : comments) {
                    try {
                        if (event.getLuEventType().getEventTypeId().equals(COMMENTS_ORDER_ISSUE_ID)) {
                            for(CustEventClient e : comments){
                                if((e.getLuEventType().getEventTypeId().equals(COMMENTS_ORDER_ISSUE_ID)) && !e.isDone()){
                                    commentsHardwareDone = false;
                                    continue loop;
                                }
                            }
                        }
                        else{
                            if (event.getLuEventType().getEventTypeId().equals(COMMENTS_ORDER_ISSUE_CLOUD_ID)) {
                                for(CustEventClient e : comments){
                                    if((e.getLuEventType().getEventTypeId().equals(COMMENTS_ORDER_ISSUE_CLOUD_ID)) && !e.isDone()){
                                        commentsCloudDone = false;
                                        continue loop;
                                    }
                                }
                            }
                        }
                    }
                    catch (FetchException e) {
                        // A lookup failure on one comment is logged and that comment is skipped,
                        // leaving the flags as they were.
                        logger.error(e.getMessage(), e);
                    }
                }
                for (OmOrderDetailClient orderDetail : input.getOmOrderDetails()) {
                    for (OmBuyOrderDetailClient buyOrderDetail : orderDetail.getOmBuyOrderDetails()) {
                        // Product type id 1 is gated by commentsHardwareDone, and every other
                        // product type by commentsCloudDone.
                        if (((buyOrderDetail.getCatProductLocal().getCatProduct().getLuProductType().getProductTypeId() != 1) && commentsCloudDone) 
                        		|| (buyOrderDetail.getCatProductLocal().getCatProduct().getLuProductType().getProductTypeId() == 1 && commentsHardwareDone)) {
	                        // Details with an ordered quantity of 0 are skipped, and the buy order
	                        // must be exactly in the ready-to-source status.
	                        if (!buyOrderDetail.getQuantityOrdered().equals(new Long(0))
	                                && buyOrderDetail.getOmBuyOrder().getCurrentStatut().equals(
	                                        LuFactory.getInstance().getBuyOrderStatutReadyToSource())) {
	                            // The flag is set on the buy order reached through the detail and
	                            // is persisted by the save loop below.
	                            buyOrderDetail.getOmBuyOrder().setReady4Wip(true);
	                            buyOrders.add(buyOrderDetail.getOmBuyOrder());
	                        }
                        }
                    }
                }
            }
            catch (FetchException e) {
                // A FetchException ends collection for this order, but buy orders already
                // collected are still saved below.
                logger.error("", e);
            }

            // When nothing qualified, nothing is saved and the workflow is not run for this order.
            if (buyOrders.size() > 0) {
                logger.debug("sourcing orderId:" + input.getOrderId());
                for (OmBuyOrderClient buyOrder : buyOrders) {
                    // Each buy order is saved as the system user under the generic tag.
                    OmFactory.getInstance().saveOmBuyOrder(buyOrder, UserContextSGS.getInstance().getSystemUserId(), 0,
                            ClientPoolTagger.getInstance().getGenericTag());
                }
                try {
                    // The workflow is started from the order's current status id, as the system
                    // user.
                    OmFactory.getInstance().runWorkflow(input.getCurrentStatut().getOrderStatutId(), input.getOrderId(), UserContextSGS
                            .getInstance().getSystemUserId());
                }
                catch (FetchException e) {
                    logger.error("", e);
                }
            }
    	}
    }


    @Override
    public boolean canEnableAction(IClient selectedClient) {
        // The cast relies on the selectable classes being OmOrderClient only.
        OmOrderClient input = (OmOrderClient) selectedClient;

        // An order without product type names leaves the action disabled.
        if (input.getProductTypeNames() != null) {
            try {
                boolean allowed = true;
                boolean sourcing = true;
                allowed = CommonCode.allowedOrderAction(input);
                if (!allowed) return false;
                // Requires the order's status id to equal the sourcing status id and the order not
                // to be flagged WIP.
                sourcing = input.getCurrentStatut().getOrderStatutId()
                        .equals(LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId()) && !input.isWip();
                if (!sourcing) return false;
                // Only source when no comment is still awaiting validation
                if (!SourcingCommentsUtils.hasNonValidatedComment(input.getOrderId(), TAG)) return true;
                else return false;
            }
            catch (Exception e) {
                // Any failure while checking disables the action and logs the order's class and
                // key.
                logger.error("inputClass:" + input.getClass() + " inputId:" + input.getKey(), e);
                return false;
            }
        }
        else return false;
    }


    @Override
    public List<Class> getSelectableCandidateClasses() {
        // Only whole orders can be selected, not their detail rows.
        if (selectables == null) {
            selectables = new ArrayList<Class>();
            selectables.add(OmOrderClient.class);
        }
        return selectables;
    }


    @Override
    public String getMenuLabel() {
        return "Source Now";
    }


    @Override
    public String getImageString() {
        return "icons/SMALL/SOURCEBATCH_SMALL.png";
    }


    @Override
    public boolean isDirtyControled() {
        return true;
    }

}
