/*
 * Cancels the quotation pool's current order after asking whether its customer project should also
 * be flagged lost, and decides when the cancel action is enabled. run() may update and save the
 * project first, then asks the order factory to cancel unless the user picked Cancel or closed the
 * dialog. computeState() enables the action only for an order that is not edited online, not dirty
 * or volatile, and whose status id falls in ranges bounded by three status ids read from
 * LuFactory.
 */
package com.belrorex.plugin.order.quotation.action;

import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.ApplicationContext;
import com.belrorex.plugin.order.quotation.editor.OrderEditor;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Cancel an order, optionally flagging its project as lost.
 */
public class CancelOrder extends QuotationActions {

    public static final String ID = CancelOrder.class.getCanonicalName();

    private static final Logger logger = Logger.getLogger(CancelOrder.class);

    /**
     * The three status ids are looked up once per instance, so computeState compares against
     * values fixed when the action was created.
     */
    private long orderInterrupted = LuFactory.getInstance().getQuoteInterruptedOrderStatus().getOrderStatutId();

    private long orderSourcing = LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId();

    private long orderStatut = LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId();

    /**
     * Only bit 0 of the permission value returned for this action's ID counts; it gates the
     * statuses from accepted onward in computeState.
     */
    private boolean allowed = (EmpFactory.getInstance()
                                         .isGuiComponentAllowed(ApplicationContext.getInstance()
                                                                                  .getSystemUserId(),
                                                                ID) &
        1) != 0;

    @Override
    protected void run() {
        OmOrderClient order = QuotationPool.getInstance().getCurrentOrder();
        if (order == null) {
            return;
        }
        // Verification du projet 
        int answer = new MessageDialog(Display.getDefault().getActiveShell(),
                                       "Opportunity Lost ?", null,
                                       "Would you like to flag your opportunity as lost by cancelling order " +
                                           order.getDocRef() + "?", MessageDialog.QUESTION,
                                       new String[] { "Yes", "No", "Cancel" }, 0).open();
        // Button indices follow the array order: 0 is Yes and 1 is No. Cancel (2) or closing the
        // dialog falls to default and returns with nothing changed.
        switch (answer) {
        case 0:
            try {
                // Mettre le projet en perdu
                CustProjectClient proj = order.getOmProjectContainer().getCustProject();
                proj.setLuProbability(LuFactory.getInstance().getProba00());
                proj.setLuProjectStatut(LuFactory.getInstance().getProjectLost());

                CustFactory.getInstance()
                            .saveCustProject(proj, ApplicationContext.getInstance().getSystemUserId(),
                                             0, ClientPoolTagger.getInstance().getGenericTag());

            } catch (FetchException e) {
                // A failed fetch or save is only logged, and control still reaches the order
                // cancellation below.
                logger.error("", e);
            }
            break;
        case 1:
            // No skips the project update but still cancels the order.
            break;
        default: // On quitte la boiboite
            return;
        }

        try {
            OmFactory.getInstance()
                     .cancelOrder(order.getOrderId(), ApplicationContext.getInstance()
                                                                        .getSystemUserId(), "order canceled");
        } catch (RecordNotFoundException_Exception e) {
            logger.error("", e);
        }

    }

    @Override
    protected void computeState(OrderEditor editor) {
        OmOrderClient order = editor.getQuotation();
        // disable if order is edited online
        if (order.isIsOnline() && !order.getSessionIdEditor().isEmpty()) {
            action.setEnabled(false);
            return;
        }
        if (editor.isDirty() || order.isVolatile()) //si l'order est modifie
        {
            action.setEnabled(false);
            return;
        }

        // compute if Order is in a cancelable state
        long curStatut = 0;
        try {
            curStatut = order.getCurrentStatut().getOrderStatutId();
        } catch (FetchException e) {
            logger.error("", e);
            // A status that cannot be fetched leaves the action disabled.
            setEnable(false);
            return;
        }

        // A status below the interrupted id is never cancelable. From interrupted up to just below
        // accepted it is always enabled. At or above accepted but below sourcing it depends on the
        // permission bit. Otherwise it also needs the order to have no buy order detail.
        if (curStatut >= orderInterrupted) {
            if (curStatut < orderStatut) {
                setEnable(true);
            } else if (curStatut < orderSourcing) {
                setEnable(allowed);
            } else {
                if (OmFactory.getInstance().hasOrderBuyOrderDetail(order.getOrderId())) {
                    setEnable(false);
                } else {
                    setEnable(allowed);
                }
            }
        } else {
            setEnable(false);
        }
    }
}
