/*
 * Tree action used with a CancellationGui to link an order cancellation to a buy order. The
 * selected node holds a buy order detail and its parent holds the cancellation detail. exec links
 * that pair. Then, for each detail of the same cancellation, it picks the buy order detail that
 * belongs to the same buy order. Finally it passes the supplier and buy order to the GUI. The
 * action is enabled only while the GUI's buy order id equals BDD_DEFAULT_LONG_ID.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderCancellationDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.gui.CancellationGui;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SelectBuyOrder4CancellationAction extends ViewerActionAbstract {
    private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

    public static final String ID = SelectBuyOrder4CancellationAction.class.getCanonicalName();
    private List<Class> selectables = new ArrayList<>();
    /**
     * Set only by the one-argument constructor, and read by both exec and canEnableAction.
     */
    private CancellationGui gui;

    public SelectBuyOrder4CancellationAction() {
        super(ID);
        this.addRestrictedPerspectiveId("NONE");
    }

    public SelectBuyOrder4CancellationAction(CancellationGui _gui) {
        this();
        this.gui = _gui;
    }

    @Override
    protected void exec() {
        // The tree shape is required: the selected node must hold an OmBuyOrderDetailClient and
        // its parent an OmOrderCancellationDetailClient, or the casts throw.
        ITreeObject child = getSelectedNodes().get(0);
        ITreeObject parent = child.getParent();
        OmOrderCancellationDetailClient cDetail = (OmOrderCancellationDetailClient) parent.getNodeObject();
        OmBuyOrderDetailClient bDetail = (OmBuyOrderDetailClient) child.getNodeObject();
        // The clicked detail is linked first. The loop below may then relink this cancellation
        // line to a detail loaded for its own order line.
        cDetail.setOmBuyOrderDetail(bDetail);
        try {
            long bOrderId = bDetail.getOmBuyOrder().getBuyOrderId();
            OmOrderCancellationClient oCancel = cDetail.getOmOrderCancellation();
            // For each cancellation line, all buy order details of its order line are loaded, and
            // any from buy order bOrderId is linked. If several match, the last one wins. A line
            // with no match keeps its previous link.
            for (OmOrderCancellationDetailClient reCancel : oCancel.getOmOrderCancellationDetails()) {
                List<OmBuyOrderDetailClient> buyOrderDetails = OmFactory.getInstance()
                        .loadOmBuyOrderDetail4OmOrderDetail(reCancel
                                .getOmOrderDetail()
                                .getOrderDetailId(), this.getClientTag());
                for (OmBuyOrderDetailClient bod : buyOrderDetails) {
                    if (bod.getOmBuyOrder().getBuyOrderId().equals(bOrderId)) {
                        reCancel.setOmBuyOrderDetail(bod);
                    }
                }

            }
            // The GUI receives the supplier of the detail's stock and the detail's buy order.
            this.gui.updateGuiAfterBuyOrderLinck(bDetail.getCatStock().getCatSupplier(), bDetail
                    .getOmBuyOrder());
        } catch (FetchException e) {
            logger.error("", e);
        }
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        if (selectedClient instanceof OmBuyOrderDetailClient) {
            ITreeObject child = getSelectedNodes().get(0);
            ITreeObject parent = child.getParent();
            OmOrderCancellationDetailClient cDetail = (OmOrderCancellationDetailClient) parent.getNodeObject();
            OmBuyOrderDetailClient bo = (OmBuyOrderDetailClient) selectedClient;
            try {
                // True only when the node is not the buy order detail already linked and the GUI
                // still reports BDD_DEFAULT_LONG_ID. A fetch failure, or any client that is not a
                // buy order detail, gives false.
                if (!cDetail.getOmBuyOrderDetail().getBuyOrderDetailId().equals(bo.getBuyOrderDetailId())
                        && IDefaultParams.BDD_DEFAULT_LONG_ID.equals(this.gui.getOmBuyOrderId())) {
                    return true;
                }
            } catch (FetchException e) {
                logger.error("", e);
            }
        }
        return false;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        // The list starts empty, so the empty test fills it once on the first call.
        if (this.selectables.isEmpty()) {
            selectables.add(OmBuyOrderDetailClient.class);
        }
        return selectables;
    }

    @Override
    public String getMenuLabel() {
        return "Select this record";
    }

    @Override
    public String getImageString() {
        return null;
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }

    @Override
    public boolean isMultiSelectionAllowed() {
        return false;
    }
}
