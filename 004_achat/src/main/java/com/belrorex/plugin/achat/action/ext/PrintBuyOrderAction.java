/*
 * Menu action that turns the selected buy orders, or the buy orders owning selected buy order
 * detail rows, into PDF documents and then either opens each PDF or mails it to the supplier. exec
 * asks one print-or-email question for the whole selection and hands each distinct buy order to
 * print. print reloads the order under its own client tag, gathers matching reservations, warns
 * about quotations, builds the supplier address parameter and generates the PDF. In email mode,
 * mail builds an HTML body and sends the PDF as the attachment. canEnableAction gates the menu on
 * a product-type permission and a minimum buy status.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.app.IReservationStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dialog.EmailSelectorDialog;
import com.belrorex.common.pdf.order.PdfParamProvider;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.pdf.BuyOrderPdfHeader;
import com.belrorex.plugin.scheduler.model.MailerFactory;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.PdfGUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class PrintBuyOrderAction extends ViewerActionAbstract {
    public static final String ID = PrintBuyOrderAction.class.getCanonicalName();
    private static final Logger logger = Logger.getLogger(PrintBuyOrderAction.class);
    /**
     * Filled lazily by getSelectableCandidateClasses on first call and reused afterwards.
     */
    private ArrayList<Class> selectables;


    public PrintBuyOrderAction() {
        super(ID);
    }


    @Override
    protected void exec() {
        boolean email = false;
        List<IClient> uiSelectedItems = getSelectedClients();

        // A null or empty selection returns before any dialog is shown.
        if ((uiSelectedItems == null) || (uiSelectedItems.size() <= 0)) {
            return;
        }

        // YES gives true, so every buy order in the selection is mailed; NO gives false, so every
        // PDF is opened instead; the one answer covers the whole selection.
        email = MessageDialog.openQuestion(
                getShell(), "Print or Email",
                "Do you want to Email Directly : YES button\nOr print before :  NO button"
        );

        // Set.add returns false for an id already seen, so selecting buy order 42 together with
        // two of its detail rows prints order 42 only once.
        Set<Long> printedIds = new HashSet<Long>();
        for (IClient input : uiSelectedItems) {
            if (input instanceof OmBuyOrderClient) {
                OmBuyOrderClient buyOrder = (OmBuyOrderClient) input;
                if (printedIds.add(buyOrder.getBuyOrderId()))
                    print(buyOrder, email);
            }
            else{
                if (input instanceof OmBuyOrderDetailClient) {
                    try {
                        // Resolving the owning buy order can throw FetchException; that row is
                        // logged with its detail id and the loop moves on to the next selected
                        // item.
                        OmBuyOrderClient buyOrder = ((OmBuyOrderDetailClient) input).getOmBuyOrder();
                        if (printedIds.add(buyOrder.getBuyOrderId()))
                            print(buyOrder, email);
                    }
                    catch (FetchException e) {
                        logger.error("BuyOrderDetailId:" + ((OmBuyOrderDetailClient) input).getBuyOrderDetailId(), e);
                    }
                    continue;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void print(OmBuyOrderClient buyOrder, boolean email) {
        String pdf;
        // A fresh tag per call; it is released on each of the three exits: PDF failure, exception
        // and normal end.
        ClientTag clientTag = ClientPoolTagger.getInstance().createClientTag(
                PrintBuyOrderAction.this.getClass());

        try {
            // Reloads the full order by id, replacing the passed instance; non-EDI orders get the
            // current time as sent date on this copy before the PDF header is built from it.
            buyOrder = OmFactory.getInstance().loadOmBuyOrder(buyOrder.getBuyOrderId(), clientTag);
            if (!buyOrder.isEdiBuyOrder()) buyOrder.setSentDate(Convertion.currentDateTime());
            
            boolean hasResa = false;
            List<OmOrderReservationClient> tmpResas = new ArrayList<OmOrderReservationClient>();
            List<OmOrderReservationClient> resas = new ArrayList<OmOrderReservationClient>();
           // Reservations are looked up through the order of the first detail only; with no
           // details, resas stays empty and hasResa stays false.
           if (!buyOrder.getOmBuyOrderDetails().isEmpty()){         		   
        	   tmpResas = OmFactory.getInstance().loadOmOrderReservation4Order(
                       buyOrder.getOmBuyOrderDetails().get(0).getOmOrder().getOrderId(), 
                       clientTag);
        	   for (OmOrderReservationClient res : tmpResas){
        		   // Keeps only reservations whose status is RESERVED or ORDERED and whose
        		   // supplier id equals the buy order's supplier id.
        		   if ((res.getLuOrderReservationStatut().getOrderReservationStatutId().equals(IReservationStatus.RESERVED)
        				   || res.getLuOrderReservationStatut().getOrderReservationStatutId().equals(IReservationStatus.ORDERED))
                		   && res.getCatSupplier().getSupplierId().equals(buyOrder.getCatSupplier().getSupplierId())){
        			   resas.add(res);
        		   }
        	   }
        	   if (!resas.isEmpty()) hasResa = true;
           }

           //Check if the buy order details contains a quotation 
           boolean hasQuote = false;
           for (OmBuyOrderDetailClient bod : buyOrder.getOmBuyOrderDetails()){
        	   // Any detail whose quote detail id is not 1 sets hasQuote, and the first such
        	   // detail ends the scan.
        	   if (bod.getOmOrderDetail().getOmQuoteDetail().getQuoteDetailId().longValue() != 1){
        		   hasQuote = true;
        		   break;
        	   }
           }
           // The warning is informational only; processing continues in both print and email
           // modes.
           if (hasQuote) MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "Buy Order Printing", "BECAREFULL. This buy order contains a quotation. Get the information and send it to the supplier.");
           


            CatSupplierClient supplier = CatFactory.getInstance().loadCatSupplier(buyOrder.getCatSupplier().getSupplierId(), clientTag);
            HashMap<String, String> params = PdfParamProvider.getPdfParams();
            supplier = CatFactory.getInstance().loadCatSupplier(buyOrder.getCatSupplier().getSupplierId(),
                    clientTag);
            // Semicolon-separated value with an empty leading field: name, buy-order email, three
            // street lines, then postal code and city joined by a space.
            params.put("pdf.order.coordonnees", ";" + supplier.getName() + ";" + supplier.getEmailBuyOrder() + ";"
                    + supplier.getStreet1() + ";" + supplier.getStreet2() + ";" + supplier.getStreet3() + ";"
                    + supplier.getPostalCode() + " " + supplier.getCity());

            // The file name is built from the id, so order 1234 gives "BO_1234.pdf"; a null return
            // means generation failed.
            pdf = PdfGUI.generatePdf(new BuyOrderPdfHeader(buyOrder), params, null, "BO_"
                    + buyOrder.getBuyOrderId() + ".pdf", true, true, false);
            // On failure the user sees the file name in an error dialog, the tag is released and
            // nothing is mailed or opened.
            if (pdf == null) {
                String message = "BO_" + buyOrder.getBuyOrderId() + ".pdf" + "\n\n";
                message += "The document can't be generated\n";
                message += "maybe due to an invalid file name\n";
                message += "or because it is already open" + "\n\n";
                message += "Please, correct this.";
                MessageDialog.openError(Display.getDefault().getActiveShell(), "Document error", message);
                ClientPoolTagger.getInstance().removeTag(clientTag);
                return;
            }

            // mail receives the generated path as its attachment and the filtered reservations for
            // its table.
            if (email) {
                mail(buyOrder, pdf, hasResa, resas);
            } else {
                GuiUtils.openFile(pdf, false);
            }
        }
        catch (Exception e) {
            logger.error("", e);
            ClientPoolTagger.getInstance().removeTag(clientTag);
            return;
        }
        ClientPoolTagger.getInstance().removeTag(clientTag);

    }

    /**
     * Builds an HTML message body in three optional parts: reservations table, delivery comment,
     * and a fixed closing with the user's signature.
     */
    private void mail(OmBuyOrderClient buyOrder, String path, boolean hasResa, List<OmOrderReservationClient> resas) throws FetchException {
        String subject;
        String msg;
        // The dialog is seeded with the buy order's supplier; cancelling returns without sending,
        // though the PDF has already been generated.
        EmailSelectorDialog dlg = new EmailSelectorDialog(getShell(), buyOrder.getCatSupplier());

        if (dlg.open() == Window.CANCEL) return;

        msg = "";
        // The table is written only when print found at least one matching reservation, with one
        // row per reservation.
        if (hasResa){
            msg+= "<p>Merci de prendre en compte la (les) reservations suivantes:</p>";
            msg+= "<table style='width:50%; border: 1px solid black; border-collapse: collapse; font-size: 12px; font-family: Helvetica Neue, Helvetica, Arial, sans-serif;'>";
            msg+= "<tr><th style='border: 1px solid black; border-collapse: collapse;'>Votre R&eacute;f&eacute;rence</th>"
                    +"<th style='border: 1px solid black; border-collapse: collapse;'>R&eacute;f&eacute;rence Constructeur</th>"
                    +"<th style='border: 1px solid black; border-collapse: collapse;'>Constructeur</th>"
                    +"<th style='border: 1px solid black; border-collapse: collapse;'>Quantit\u00e9</th>"
                    +"<th style='border: 1px solid black; border-collapse: collapse;'>Num&eacute;ro de Reservation</th>"
                    +"</tr>";
            for (OmOrderReservationClient resa: resas){
            	// The supplier reference comes from the first stock row for the reservation's
            	// supplier and local product, loaded under the generic tag; an empty list makes
            	// get(0) throw, which print's catch logs.
            	List<CatStockClient> stocks = CatFactory.getInstance().loadCatStock4SupplierProduct(
            			resa.getCatSupplier().getSupplierId(),
            			resa.getCatProductLocal().getProductLocalId(),
            			ClientPoolTagger.getInstance().getGenericTag());

            	msg += "<tr>"
                    +"<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>"+stocks.get(0).getSupplierRef()+"</td>"
                    +"<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>"+resa.getCatProductLocal().getCatProduct().getManufacturerRef()+"</td>"
                    +"<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>"+resa.getCatProductLocal().getCatProduct().getCatManufacturer().getName()+"</td>"
                    +"<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>"+resa.getQuantity()+"</td>"
                    +"<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>"+resa.getSupplierReservationRef()+"</td>"
                    +"</tr>";
            }
            msg += "</table><br>";
        }

        // The order comment is added only when non-null and non-empty, and it is inserted into the
        // HTML as it stands.
        if ((buyOrder.getComment() != null) && !buyOrder.getComment().isEmpty()){
            msg+= "<p><br>";
            msg+= "<u>Veuillez noter la particularit\u00e9 de livraison:</u><br>";
            msg+= buyOrder.getComment()+"<br>";
            msg+= "</p>";
        }
        msg+= "<p>Cordialement</p><br>";
        msg+= UserContextSGS.getInstance().getEmailSignature();
        // Order 1234 gives the subject "Commande Achat 1234".
        subject = "Commande Achat " + buyOrder.getBuyOrderId();

        try {
            // The PDF path is passed as a single-element attachment array.
            MailerFactory.createMailer().createMail(dlg.getEmailTo(), null, null, subject, msg, true, false,
                    new String[]{path});
        }
        catch (Exception e) {
            // A sending failure is shown to the user and not rethrown, so print still finishes and
            // releases its tag normally.
            MessageDialog.openError(Display.getCurrent().getActiveShell(), "Email Sending", "Cannot send email.\n"
                    + "Perhaps your file " + path + " is open.\n");
        }
    }


    @Override
    public boolean canEnableAction(IClient selectedClient) {
        try {
            if (selectedClient instanceof OmBuyOrderClient) {
                boolean allowedRecord = UserContextSGS.getInstance().canExecuteComponent(
                        LuProductTypeClient.class.getCanonicalName() + "."
                        + ((OmBuyOrderClient) selectedClient).getLuProductType().getName());

                if (allowedRecord && (((OmBuyOrderClient) selectedClient).getCurrentStatut().getBuyStatutId() >= LuFactory
                        .getInstance().getBuyOrderStatutReadyToPrint().getBuyStatutId())) {
                    return true;
                }
                return false;
            }
            else{
                if(selectedClient instanceof OmBuyOrderDetailClient) {
                    boolean allowedRecord = UserContextSGS.getInstance().canExecuteComponent(
                            LuProductTypeClient.class.getCanonicalName() + "."
                            + ((OmBuyOrderDetailClient) selectedClient).getOmBuyOrder()
                                    .getLuProductType()
                                    .getName()
                    );

                    if (allowedRecord
                            && (((OmBuyOrderDetailClient) selectedClient).getOmBuyOrder().getCurrentStatut().getBuyStatutId() >= LuFactory
                            .getInstance().getBuyOrderStatutReadyToPrint().getBuyStatutId())) {
                        return true;
                    }
                    return false;
                }
                // Any other selected type leaves the action disabled.
                return false;
            }
        }
        catch (FetchException e) {
            // A failed lookup disables the action and logs the selected key.
            logger.error("buyOrderId:" + selectedClient.getKey(), e);
            return false;
        }
    }


    @Override
    public List<Class> getSelectableCandidateClasses() {
        // Both buy orders and their detail rows can be selected.
        if (selectables == null) {
            selectables = new ArrayList<Class>();
            selectables.add(OmBuyOrderClient.class);
            selectables.add(OmBuyOrderDetailClient.class);
        }

        return selectables;
    }


    @Override
    public String getMenuLabel() {
        return "Mail or Print";
    }


    @Override
    public String getImageString() {
        return "icons/SMALL/PRINT_SMALL.png";
    }


    @Override
    public boolean isDirtyControled() {
        return false;
    }
}
