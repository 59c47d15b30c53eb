package com.belrorex.plugin.order.quotation.action;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.order.quotation.Activator;
import com.belrorex.plugin.order.quotation.dialog.ProductChoiceDialog;
import com.belrorex.service.exception.FetchException;

import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;

/**
 * Base action working on the order selected in a viewer: lets the user choose order details,
 * then hands them to doAction.
 */
public abstract class AbstractOrderSelectionAction extends BelrorexAllowedAction implements ISelectionChangedListener {
    protected final static Logger logger = Logger.getLogger(CopyProductsToSystemClipBoard.class);

    // USED TO KNOW VIEWER SELECTION
    protected Viewer viewer = null;
    // USED TO KNOW WITCH ORDER IS SELECTED TO PASS IT ON THE VALUE OBJECT PRODUCT CHOICE
    // AND IF DIALOG RETURN OK EXECUTE TRANSFERT
    protected OmOrderClient selection = null;
    // DETERMINE BEHAVIOR OF THE PRODUCT CHOICE DIALOG
    protected ProductChoiceDialog.PRODUCT_CHOICE_DIALOG_TYPE dialogType = null;
    // to pass to productChoiceDialog for CapturePool usage
    protected ClientTag TAG;

    public AbstractOrderSelectionAction(final Viewer _viewer, final String ID,
                                        final ClientTag _TAG, final String text,
                                        final String tooltip, final String imageKey,
                                        ProductChoiceDialog.PRODUCT_CHOICE_DIALOG_TYPE type) {
        super(text);
        this.viewer = _viewer;
        this.dialogType = type;
        // Inscription a l'ecoute de la selection
        if (isAllowed()) {
            // The listener is registered only when the action is allowed. Otherwise
            // selectionChanged never runs, selection stays null and run does nothing.
            this.viewer.addSelectionChangedListener(this);
        }
        this.TAG = _TAG;
        setText(text);
        setToolTipText(tooltip);
        setImageDescriptor(Activator.getImageDescriptor(imageKey));
        setId(ID);
    }

    /**
     * First stage of the action run the productChoiceDialog
     * 
     * 
     */
    public void run() {
        if (selection != null) {
            try {
                // The chosen details and the decimal separator both come from the same
                // OrderDetailSelection singleton, read after the dialog closes.
                LinkedList<OmOrderDetailClient> orderDetails =
                    OrderDetailSelection.getInstance().selectOrderDetail(selection, TAG, dialogType);
                doAction(orderDetails, OrderDetailSelection.getInstance().getDecimalSeparator());
            } catch (FetchException e) {
                // A fetch failure, in the dialog or in doAction, is only logged and the user gets
                // no message.
                logger.error("", e);
            }
        }
    }

    /**
     * Will be called after the product choice dialog
     * 
     * @param productList
     * @param decimalSeparator
     */
    public abstract void doAction(LinkedList<OmOrderDetailClient> productList, char decimalSeparator) throws FetchException;

    // listener sur la selection
    @Override
    public void selectionChanged(final SelectionChangedEvent event) {
        // Cleared first, so any selection that is not an order leaves the action disabled and run
        // a no-op.
        selection = null;
        setEnabled(false);
        if (!event.getSelection().isEmpty()) {
            // With a multi-selection, only the first element decides the order.
            if (((IStructuredSelection)event.getSelection()).getFirstElement() instanceof ITreeObject) {
                ITreeObject node = (ITreeObject)((IStructuredSelection)event.getSelection())
                                                                            .getFirstElement();
                if (node.getNodeObject() instanceof OmOrderClient) {
                    selection = ((OmOrderClient)node.getNodeObject());
                    // TEST DU STATUT DE LA COMMANDE
                    boolean btnStatut = false;
                    try {
                        // Enabled only for a status strictly between canceled and accepted. This
                        // relies on status ids rising with the workflow: with canceled 5 and
                        // accepted 10, only 6 to 9 enable the action.
                        Long orderStatutId = selection.getCurrentStatut().getOrderStatutId();
                        // STATUT POSTERIEUR A ANNULE
                        btnStatut = (orderStatutId > LuFactory.getInstance().getCanceledOrderStatus()
                                                                             .getOrderStatutId() &&
                                //STATUT ANTERIEUR A COMMANDE
                                orderStatutId < LuFactory.getInstance().getAcceptedOrderStatus()
                                                                             .getOrderStatutId());
                    } catch (FetchException e) {
                        logger.error("", e);
                        // On a fetch failure the order stays in selection but the action stays
                        // disabled.
                        btnStatut = false;
                    }
                    // Non-short-circuit &: both the permission and the status test must be true.
                    setEnabled((this.isAllowed() & btnStatut));
                }
            }
        }

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        viewer = null;
        selection = null;
        dialogType = null;
        TAG = null;
    }
}
