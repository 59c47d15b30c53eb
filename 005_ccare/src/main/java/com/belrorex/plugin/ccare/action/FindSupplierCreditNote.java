/*
 * Viewer action that links a supplier invoice to one selected order return. The action is enabled
 * only for a return whose status is ACCOUNTING. exec opens a SupplierCreditNoteDialog for the
 * return's buy order. If the user confirms, the chosen invoice is stored on the return and the
 * return is saved under the action's client tag. A fetch failure is logged, and the return is then
 * not saved.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.IReturnStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.SupplierCreditNoteDialog;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.window.Window;

public class FindSupplierCreditNote extends ViewerActionAbstract {

    private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

    public static final String ID = FindSupplierCreditNote.class.getCanonicalName();
    /**
     * Filled on the first call to getSelectableCandidateClasses with the one class this action
     * accepts.
     */
    private List<Class> selectables = new ArrayList<>();


    public FindSupplierCreditNote() {
        super(ID);
    }

    @Override
    protected void exec() {
        // Multi-selection is off, so index 0 is the only selected client. The cast relies on the
        // selectable classes limiting the selection to order returns.
        IClient client = getSelectedClients().get(0);
        OmOrderReturnClient ret = (OmOrderReturnClient) client;

        try {
            // The dialog gets the buy order id of the return. A fetch failure here skips the
            // dialog.
            SupplierCreditNoteDialog dlg = new SupplierCreditNoteDialog(getShell(),
                    ret.getOmBuyOrder().getBuyOrderId());
            if (dlg.open() == Window.OK) {
                OmSupplierInvoiceClient inv = dlg.getSelection();
                ret.setOmSupplierInvoice(inv);
                // Saved only when the user presses OK.
                OmFactory.getInstance().saveOmOrderReturn(ret,
                        UserContextSGS.getInstance().getSystemUserId(),
                        0, getClientTag());
            }
        } catch (FetchException e) {
            logger.error("", e);
        }
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        OmOrderReturnClient input = (OmOrderReturnClient) selectedClient;
        try {
            // Any status other than ACCOUNTING disables the action. A fetch failure while reading
            // the status also disables it.
            if (!input.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.ACCOUNTING)) {
                return false;
            }
        } catch (FetchException e) {
            logger.error("", e);
            return false;
        }
        return true;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        if (selectables.isEmpty()) {
            selectables = new ArrayList<>();
            selectables.add(OmOrderReturnClient.class);
        }
        return selectables;
    }

    @Override
    public String getMenuLabel() {
        return "Find Supplier Credit Note";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/SEARCH_SMALL.png";
    }

    @Override
    public boolean isMultiSelectionAllowed() {
        return false;
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }
}
