/*
 * Viewer action that files a reservation request for the product of one selected order line. exec
 * first checks the order's reservations. If one that is not canceled already covers that product,
 * it stops with a warning. Otherwise a ResaDialog collects the supplier, quantity and description.
 * A new reservation with status ON_GOING is then saved under the generic client tag, and a mail
 * goes to the address held in the parameter pool. canEnableAction offers the action only for saved
 * order lines on an order whose status id is below 350.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.IReservationStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.ResaDialog;
import com.belrorex.plugin.scheduler.model.MailerFactory;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

public class ResaAction extends ViewerActionAbstract {

    public static final String ID = ResaAction.class.getCanonicalName();

    private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

    /**
     * Created on the first call to getSelectableCandidateClasses, then reused.
     */
    private List<Class> selectables = null;

    public ResaAction() {
        super(ID);
    }

    @Override
    protected void exec() {
        // Multi-selection is off, so index 0 is the only selected order line.
        IClient client = getSelectedClients().get(0);
        OmOrderDetailClient oDetail = (OmOrderDetailClient) client;

        // The duplicate check runs before the dialog opens, so the user is warned before filling
        // anything in.
        if (checkIfAlreadyExist(oDetail)) {
            MessageDialog.openWarning(getShell(), "Duplicate Reservation",
                    "You already have requested a reservation for those product/order !");
            return;
        }

        ResaDialog dlg = new ResaDialog(getShell(), oDetail);
        if (dlg.open() == Window.OK) {
            try {
                // The reservation takes the line's order and product plus the supplier picked in
                // the dialog. The quantity comes from the dialog as text and is parsed as a long.
                OmOrderReservationClient resa = OmFactory.getInstance().createVolatileOmOrderReservationClient(
                        oDetail.getOmOrder(), oDetail.getCatProductLocal(), dlg.getSupplier());
                resa.setLuOrderReservationStatut(LuFactory.getInstance().loadLuOrderReservationStatut(
                        IReservationStatus.ON_GOING,
                        ClientPoolTagger.getInstance().getGenericTag()));
                resa.setLastStatutDate(new Date());
                resa.setQuantity(Long.parseLong(dlg.getQuantity()));
                resa.setDescription(dlg.getDescription());
                OmFactory.getInstance().saveOmOrderReservation(resa,
                        UserContextSGS.getInstance().getSystemUserId(), 0,
                        ClientPoolTagger.getInstance().getGenericTag());
                // The mail is sent only after the save returns. A fetch failure during the save or
                // the mail is logged, and the information dialog is then skipped.
                sendEmail(oDetail, dlg);
                MessageDialog.openInformation(getShell(), "Product Reservation",
                        "Your request has been send to the Customer Care.\n"
                                + "You will receive an email when the reservation will be done.");
            } catch (FetchException e) {
                logger.error("", e);
            }
        }
    }

    private void sendEmail(OmOrderDetailClient oDetail, ResaDialog dlg) throws FetchException {
        // The recipient is read from parameter bo.mail.serviceclient. The body names the current
        // user, the order's doc ref, the product's manufacturer ref, the supplier and the reason.
        String emailTo = ParameterPool.getInstance().getStringParam("bo.mail.serviceclient");
        String msg = UserContextSGS.getInstance().getSystemUser().getFirstName() + " "
                + UserContextSGS.getInstance().getSystemUser().getLastName()
                + " has requested a new reservation.\n"
                + "OrderId: " + oDetail.getOmOrder().getDocRef() + "\n"
                + "Product ref: " + dlg.getProduct().getManufacturerRef() + "\n"
                + "Supplier: " + dlg.getSupplier().getName() + "\n" + "Reason is:\n"
                + dlg.getDescription() + "\n";

        MailerFactory.createMailer().createMail(emailTo, null, null, "New Reservation Request", msg, false, true, null);
    }

    /**
     * Returns true when the order already has a reservation for the same local product id whose
     * status is not CANCELED. For example, say product 12 has one CANCELED and one ON_GOING
     * reservation. The first is skipped and the second makes the result true. A fetch failure is
     * logged and counts as no duplicate.
     */
    private boolean checkIfAlreadyExist(OmOrderDetailClient oDetail) {
        boolean exist = false;

        try {
            List<OmOrderReservationClient> resas = OmFactory.getInstance().loadOmOrderReservation4Order(
                    oDetail.getOmOrder().getOrderId(), ClientPoolTagger.getInstance().getGenericTag());
            for (OmOrderReservationClient resa : resas) {
                if (resa
                        .getCatProductLocal()
                        .getProductLocalId()
                        .equals(oDetail.getCatProductLocal()
                                .getProductLocalId())) {
                    if (resa
                            .getLuOrderReservationStatut()
                            .getOrderReservationStatutId()
                            .equals(IReservationStatus.CANCELED)) {
                        continue;
                    }
                    exist = true;
                    break;
                }
            }
        } catch (FetchException e) {
            this.logger.error("", e);
        }
        return exist;
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
        long id = 1;
        // Unsaved (volatile) clients are never offered the action.
        if (selectedClient.isVolatile()) {
            return false;
        }
        try {
            // Clients that are not order lines are enabled at this point.
            if (!(selectedClient instanceof OmOrderDetailClient)) {
                return true;
            }
            id = ((OmOrderDetailClient) selectedClient).getCatProductLocal().getProductLocalId();
            // A local product id of 1 disables the action.
            if (id == 1) {
                return false;
            }

            // Enabled while the order status id is below 350: 300 enables it, 350 does not.
            if (((OmOrderDetailClient) selectedClient).getOmOrder().getCurrentStatut().getOrderStatutId() < 350) {
                return true;
            }

        } catch (Exception e) {
            // Any exception while reading the line, product or status is logged with the client
            // key and leaves the action enabled.
            this.logger.error("selectedClientId:" + selectedClient.getKey(), e);
            return true;
        }
        return false;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        if (this.selectables == null) {
            this.selectables = new ArrayList<>();
            this.selectables.add(OmOrderDetailClient.class);
        }
        return this.selectables;
    }

    @Override
    public boolean isMultiSelectionAllowed() {
        return false;
    }

    @Override
    public String getMenuLabel() {
        return "Reservation request";
    }

    @Override
    public String getImageString() {
        return "icons/SMALL/ADD_STOCK_SMALL.png";
    }

    @Override
    public boolean isDirtyControled() {
        return false;
    }

}
