/*
 * Lets a user file a product cancellation request through a CancellationRequestGui form. Saving
 * stores the cancellation, then records a customer event listing each cancelled product and its
 * quantity on the order, then mails a notice to customer service, or to accounting when the status
 * is the accounting one. Failures while building the event are logged inside that step. A
 * FetchException from mailing is logged by save, and the saved object is still returned.
 */
package com.belrorex.plugin.ccare.dialog;

import com.belrorex.app.ICancellationStatus;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderCancellationDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.gui.CancellationRequestGui;
import com.belrorex.plugin.scheduler.model.MailerFactory;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class CancellationRequestDialog extends BelrorexDialog {

    private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

    public CancellationRequestDialog(Shell parentShell) {
        super(parentShell, 67680);
        this.setMinSizePoint(new Point(500,400));
    }

    @Override
    public IGuiBelrorex newGui() throws IllegalAccessException {
        // Unlike CancellationDialog, a new form is built on every call and no reference to it is
        // kept.
        return new CancellationRequestGui();
    }

    @Override
    public IClient save(IClient daoToSave) {
        OmOrderCancellationClient oCan = null;
        if(daoToSave instanceof OmOrderCancellationClient){
            oCan = (OmOrderCancellationClient)daoToSave;
            // Stored with the current user's id, the value 1 and the generic pool tag, the same
            // arguments CancellationDialog uses.
            oCan = OmFactory.getInstance().saveOmOrderCancellation(oCan, 
                    UserContextSGS.getInstance().getSystemUserId(), 1, ClientPoolTagger.getInstance().getGenericTag());
        }
        try {
            // The event is written before the mail is sent, and both read the object returned by
            // the factory rather than the input.
            createEventSourcing(oCan);
            sendEmail(oCan);
        } catch (FetchException e) {
            logger.error("", e);
        }        
        
        return oCan;
    }

    private void sendEmail(OmOrderCancellationClient oCan) throws FetchException {
        // The recipient defaults to the customer service address parameter. It switches to the
        // accounting address only when the status id equals ICancellationStatus.ACCOUNTING.
        String emailTo = ParameterPool.getInstance().getStringParam("bo.mail.serviceclient");

        if(oCan.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.ACCOUNTING)){
            emailTo = ParameterPool.getInstance().getStringParam("www.mail.serviceCompta");
        }
       // The body names the requesting user, then gives the cancellation id, the order doc ref,
       // the customer account id and name, and finally the free-text reason.
       String msg = 
               UserContextSGS.getInstance().getSystemUser().getFirstName() + " " +
               UserContextSGS.getInstance().getSystemUser().getLastName() +" has requested a product cancellation.\n" +
               "Cancellation Id: " + oCan.getOrderCancellationId() + "\n" + 
               "OrderId: "+ oCan.getOmOrder().getDocRef() + "\n" + 
               "Customer Id: "+ oCan.getOmOrder().getCustAccountBusiness().getAccountId() + "\n" + 
               "Customer: "+oCan.getOmOrder().getCustAccountBusiness().getName() +"\n" + 
               "Reason is:\n" + oCan.getDescription()+ "\n";
      
       // Sent to the single address chosen above; the subject repeats the order doc ref and the
       // customer name.
       MailerFactory.createMailer().createMail(emailTo, 
               null, 
               null, 
               "New product cancellation Request : " +oCan.getOmOrder().getDocRef()+" "+oCan.getOmOrder().getCustAccountBusiness().getName(), 
               msg, false, true,null);
        
    }

    private void createEventSourcing(OmOrderCancellationClient oCan) {
        // The event is built as a volatile client and is only stored by saveCustEvent at the end,
        // owned by the current user and typed as an order-issue comment.
        CustEventClient event = CustFactory.getInstance().createVolatileCustEventClient();
        event.setEmpUserOwner(UserContextSGS.getInstance().getSystemUser());
        event.setLuEventType(LuFactory.getInstance().getCommentOrderIssueEventType());
        event.setName("Product Cancellation");


        try {
            String description = "A product cancellation has been done.\n";
            // Adds one Manuf Ref line and one Quantity line per cancellation detail. With no
            // details, the description is just the heading line.
            for(OmOrderCancellationDetailClient oCand : oCan.getOmOrderCancellationDetails()){
                description += "Manuf Ref:"+oCand.getOmOrderDetail().getCatProductLocal().getCatProduct().getManufacturerRef()+"\n";
                description += "Quantity:"+ oCand.getQuantity()+"\n";
            }
            // The order is reloaded by id so that its project container, project, account and
            // contact can be read; the event is linked to all of them.
            OmOrderClient order = OmFactory.getInstance().loadOmOrder(oCan.getOmOrder().getOrderId(), ClientPoolTagger.getInstance().getGenericTag());

            event.setDescription(description);
            event.setOmOrder(order);
            event.setCustProject( order.getOmProjectContainer().getCustProject());
            event.setCustAccount(order.getOmProjectContainer().getCustProject().getCustAccount());
            event.setCustContact(order.getCustContact());
            CustFactory.getInstance().saveCustEvent(event, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());

        } catch (Exception e) {
            logger.error("",e);
        } 
    }
}
