/*
 * Opens the order documents dialog for the first selected item in a viewer. An order is resolved
 * from that item: a buy order detail or invoice gives its order, a contract gives its initial
 * order, and an order is used directly. Any other item is cast to a customer account and passed on
 * instead. Any exception along the way, including a failed cast, is only logged.
 */
package com.belrorex.plugin.crm.ged.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContractClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.ged.dialog.OrderDocumentsDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class ViewOrderDocumentsAction extends ViewerActionAbstract {

    public static final String ID        = ViewOrderDocumentsAction.class.getCanonicalName();
    /**
     * Filled lazily with the five accepted types on the first call to
     * getSelectableCandidateClasses.
     */
    private List<Class>        selectables         = null;

    private static final Logger               logger             = Logger.getLogger(ViewOrderDocumentsAction.class);

    public ViewOrderDocumentsAction() {
        super(ID);
    }

    @Override
    protected void exec() {
        try {
            List<IClient> selectedClients = getSelectedClients();
            // An empty or null selection opens no dialog, and only element 0 is used after this
            // point.
            if (selectedClients == null || selectedClients.size() <= 0) {
                return;
            }
            OmOrderClient order = null;
            CustAccountClient account = null;
            if (selectedClients.get(0) instanceof OmBuyOrderDetailClient) {
                order = ((OmBuyOrderDetailClient) selectedClients.get(0)).getOmOrder();
            } else if (selectedClients.get(0) instanceof OmOrderClient) {
                order = (OmOrderClient) selectedClients.get(0);
            } else if (selectedClients.get(0) instanceof OmInvoiceClient) {
                order = ((OmInvoiceClient) selectedClients.get(0)).getOmOrder();
            } else if (selectedClients.get(0) instanceof CustContractClient) {
                // A contract with no initial order leaves both order and account null, so the
                // dialog is opened with null.
                order = ((CustContractClient) selectedClients.get(0)).getInitialOrder();
            } else {
                // This is the fallback branch, and a type not listed here throws
                // ClassCastException, which the catch below logs.
                account = (CustAccountClient) selectedClients.get(0);
            }

            if (order != null) {
                account = order.getCustAccountBusiness();
                // The dialog receives the order itself, and its GUI derives the customer account
                // from it.
                new OrderDocumentsDialog(Display.getDefault().getActiveShell()).openClient(order);
            } else {
                new OrderDocumentsDialog(Display.getDefault().getActiveShell()).openClient(account);
            }
        } catch (Exception e) {
            logger.error("", e);
        }

    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        // Every selected item enables the action, so the type filtering rests on
        // getSelectableCandidateClasses.
        return true;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        if (selectables == null) {
            selectables = new ArrayList<Class>();
            selectables.add(CustAccountClient.class);
            selectables.add(OmOrderClient.class);
            selectables.add(OmInvoiceClient.class);
            selectables.add(OmBuyOrderDetailClient.class);
            selectables.add(CustContractClient.class);
        }
        return selectables;
    }

    @Override
    public String getMenuLabel() {
        return "View Docs";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/DOC_IMG_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }

}
