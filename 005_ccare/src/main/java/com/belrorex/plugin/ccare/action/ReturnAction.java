/*
 * Viewer action that gathers one or more selected order lines into a new, unsaved return request
 * and opens it in a ReturnRequestDialog. Each line becomes a volatile return detail on a volatile
 * return created under the action's client tag. The return takes the order of the first line whose
 * order loads. Each line is checked against earlier returns of the same order, and a notice is
 * shown when an active return already covers its quantity. The action is offered only for saved
 * order lines whose order status id is at least 400.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.IReturnStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.ReturnRequestDialog;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class ReturnAction extends ViewerActionAbstract {

    public static final String ID = ReturnAction.class.getCanonicalName();

    private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
    /**
     * Built on the first call to getSelectableCandidateClasses.
     */
    private List<Class> selectables = null;


    public ReturnAction() {
        super(ID);
    }

    @Override
    protected void exec() {
        OmOrderReturnClient oReturn = OmFactory.getInstance().createVolatileOmOrderReturnClient(getClientTag());
        // Set from the first line whose order loads. Later lines do not change it.
        OmOrderClient order = null;
        for (IClient client : getSelectedClients()) {
            OmOrderDetailClient oDetail = (OmOrderDetailClient) client;
            if (order == null) {
                try {
                    order = oDetail.getOmOrder();
                } catch (FetchException e) {
                    logger.error("", e);
                }
            }
            // The notice is informational only: the line is still added to the return below.
            if (checkIfAlreadyExist(oDetail)) {
                MessageDialog.openInformation(getShell(), "Duplicate Return request",
                        "You already have requested a return for all those products !\n"
                                + " Cancel them and try again.");
            }
            OmOrderReturnDetailClient rDetail = OmFactory.getInstance()
                    .createVolatileOmOrderReturnDetailClient(oReturn,
                            oDetail, getClientTag());
            try {
                // A line that cannot be added ends the whole action, so no dialog opens with a
                // partial return.
                oReturn.addOmOrderReturnDetail(rDetail);
            } catch (FetchException e) {
                logger.error("", e);
                MessageDialog.openError(getShell(), "Return request",
                        "A selected line could not be added to the return request.");
                return;
            }
        }

        // If no line's order could be loaded, the return opens without an order.
        if (order != null) {
            oReturn.setOmOrder(order);
        }

        ReturnRequestDialog dlg = new ReturnRequestDialog(getShell());
        // This action saves nothing itself; the return is handed to the dialog.
        dlg.openClient(oReturn);
    }

    /**
     * Scans the return details of the line's order for the same order detail id. A match counts
     * only if its return is not CANCELED and its quantity is at least the line's quantity. For a
     * line of 5, an earlier return of 3 is skipped, while one of 5 makes the result true. Fetch
     * failures are logged and give false.
     */
    private boolean checkIfAlreadyExist(OmOrderDetailClient oDetail) {
        boolean exist = false;

        try {
            List<OmOrderReturnDetailClient> returns = OmFactory.getInstance().loadOmOrderReturnDetail4Order(
                    oDetail.getOmOrder().getOrderId(), ClientPoolTagger.getInstance().getGenericTag());
            for (OmOrderReturnDetailClient ret : returns) {
                if (ret.getOmOrderDetail().getOrderDetailId().equals(oDetail.getOrderDetailId())) {
                    if (ret.getOmOrderReturn().getLuOrderReturnStatut().getOrderReturnStatutId()
                            .equals(IReturnStatus.CANCELED)) {
                        continue;
                    }
                    // if the early return quantity is inferior to the new one, we consider that
                    // we can ask for another return
                    if (ret.getQuantity() < oDetail.getQuantity()) {
                        continue;
                    }

                    exist = true;
                    break;
                }
            }
        } catch (FetchException e) {
            logger.error("", e);
        }
        return exist;
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        long id = 1;
        // Unsaved clients cannot start a return.
        if (selectedClient.isVolatile()) {
            return false;
        }
        try {
            if (!(selectedClient instanceof OmOrderDetailClient)) {
                return true;
            }
            id = ((OmOrderDetailClient) selectedClient).getCatProductLocal().getProductLocalId();
            // A local product id of 1 disables the action.
            if (id == 1) {
                return false;
            }
            // Enabled once the order status id reaches 400: 400 enables it, 399 does not. An
            // exception in this block is caught below and leaves the action enabled.
            if (((OmOrderDetailClient) selectedClient).getOmOrder().getCurrentStatut().getOrderStatutId() >= 400) {
                return true;
            }

        } catch (Exception e) {
            logger.error("selectedClientId:" + selectedClient.getKey(), e);
            return true;
        }
        return false;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        if (selectables == null) {
            selectables = new ArrayList<>();
            selectables.add(OmOrderDetailClient.class);
        }
        return selectables;
    }

    @Override
    public boolean isMultiSelectionAllowed() {
        return true;
    }

    @Override
    public String getMenuLabel() {
        return "Return request";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/RETURN_REQUEST_SMALL.PNG";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }

}
