/*
 * Creates or reuses a credit note for one selected order return or order cancellation, mails it as
 * a PDF and can close the source record. exec reads the first selected client and runs one of two
 * parallel branches. Each branch looks for an attached credit note, or asks before creating,
 * saving and linking a new one. It then builds a French HTML mail body, hands it to generatePdf
 * and, if the user agrees, sets the record to CLOSED, saves it and runs the validate-invoice
 * action on the credit note. generatePdf writes the PDF into the home directory, opens a mail with
 * it attached and clears the client tag in a finally block. canEnableAction and decorate gate the
 * menu entry and choose its label.
 */
package com.belrorex.plugin.invoice.action.ext;

import com.belrorex.app.ICancellationStatus;
import com.belrorex.app.IReturnStatus;
import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.pdf.PdfInvoiceFactory;
import com.belrorex.plugin.scheduler.model.MailerFactory;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.gui.FileNameUtil;
import com.belrorex.utils.luParams.IDefaultParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class GenerateCreditNote4ReturnAction extends ViewerActionAbstract {
	public static final String ID 										= GenerateCreditNote4ReturnAction.class.getCanonicalName();	
	private static final Logger logger                      			= Logger.getLogger(GenerateCreditNote4ReturnAction.class);	
	private List<Class> selectables										= null;
	/**
	 * Resolved from the viewer-action extension point when the instance is created; exec reuses it
	 * to validate the credit note after a return or cancellation is closed.
	 */
	private ViewerActionAbstract validateInvoice						= ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.invoice.action.ext.ValidateInvoiceAction", null);

	public GenerateCreditNote4ReturnAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		OmOrderReturnClient	oReturn	= null;
		// Only the first selected client is read, which matches isMultiSelectionAllowed returning
		// false.
		if(getSelectedClients().get(0) instanceof OmOrderReturnClient ) {
			// The return is reloaded by id with this action's client tag before use, while the
			// cancellation branch below works on the selected object as it is.
			oReturn	= OmFactory.getInstance().loadOmOrderReturn(((OmOrderReturnClient) getSelectedClients().get(0)).getOrderReturnId(), getClientTag());
			try {
				OmInvoiceClient	invoice	= OmFactory.getInstance().loadOmInvoice(oReturn.getInvoice().getInvoiceId(), getClientTag());
				OmInvoiceClient creditNote	= null;		
				try {
					// An existing credit note counts only when isInvoiceFetched is true and its id
					// differs from the default id; any exception here is logged and leaves
					// creditNote null, which leads to the create prompt.
					if(oReturn.isInvoiceFetched()) {	
						if(!oReturn.getCreditNote().getInvoiceId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
							creditNote	= oReturn.getCreditNote();						
						}
					}
				}
				catch(Exception e) {
					logger.error("", e);
				}		
				// The confirmation shows only when no credit note exists; declining leaves
				// creditNote null, so the method returns below without mailing anything.
				if(creditNote == null
						&& (MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "CreditNote confirmation", "Do you really want to generate a creditnote based on this return ?"))
				) {
					creditNote	= OmFactory.getInstance().createVolatileInvoiceCreditNode4Return(invoice, oReturn, getClientTag());
					// The saved credit note replaces the volatile one, so the return is linked to
					// the stored record, and the return is saved right after so that link
					// persists.
					creditNote	= OmFactory.getInstance().saveOmInvoice(creditNote, UserContextSGS.getInstance().getSystemUserId(), 1, getClientTag());
					oReturn.setCreditNote(creditNote);
					OmFactory.getInstance().saveOmOrderReturn(oReturn, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
				}
				if(creditNote == null) {
					return;
				}
				// The mail body is HTML: a greeting, the credit note and invoice numbers, closing
				// lines, then the user's email signature.
				String msg	= "Bonjour,<br><br>";
				msg	+= "<p>" + "Veuillez trouver ci-joint votre avoir n° " + creditNote.getInvoiceId() + " ";
				msg	+= "suite au retour de produit concernant votre facture n° " + invoice.getInvoiceId() + "</p>";
				msg	+= "<p>" + "Vous en souhaitant bonne réception."		    + "</p><br>";
				msg	+= "<p>" + "Cordialement."										    + "</p><br>";	
				msg	+= UserContextSGS.getInstance().getEmailSignature();
				generatePdf(invoice, creditNote, msg);		
				
				// Closing is offered only when the status is not already CLOSED; the status is
				// saved before the credit note is validated, and answering no skips both steps.
				if(!oReturn.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.CLOSED)
						&& MessageDialog.openQuestion(getShell(), "Return Status", "Would you like to close this return ?\nIf you sent it to the customer you should answer yes!")) {
					oReturn.setLuOrderReturnStatut(LuFactory.getInstance().loadLuOrderReturnStatut(IReturnStatus.CLOSED, getClientTag()));
					OmFactory.getInstance().saveOmOrderReturn(oReturn, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
					this.validateInvoice.setInput(creditNote);
					this.validateInvoice.run();
				}
				
			} catch (Exception e) {
				// Any failure in this branch, including loading the invoice, is logged and not
				// rethrown.
				logger.error("", e);
			}
			
		}
		// Mirrors the return branch for a cancellation, using the cancellation-specific creation,
		// save and status calls on the selected object.
		if(getSelectedClients().get(0) instanceof OmOrderCancellationClient ) {
			OmOrderCancellationClient	oCan	= (OmOrderCancellationClient) getSelectedClients().get(0);
			try {
				OmInvoiceClient	invoice	= OmFactory.getInstance().loadOmInvoice(oCan.getInvoice().getInvoiceId(), getClientTag());
				OmInvoiceClient creditNote	= null;		
				try {
					if(oCan.isInvoiceFetched()) {	
						if(!oCan.getCreditNote().getInvoiceId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
							creditNote	= oCan.getCreditNote();						
						}
					}
				}
				catch(Exception e) {
					logger.error("", e);
				}		
				if(creditNote == null
						&& (MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "CreditNote confirmation", "Do you really want to generate a creditnote based on this return ?"))
					) {
					creditNote	= OmFactory.getInstance().createVolatileInvoiceCreditNode4Cancellation(invoice, oCan, getClientTag());
					creditNote	= OmFactory.getInstance().saveOmInvoice(creditNote, UserContextSGS.getInstance().getSystemUserId(), 1, getClientTag());
					oCan.setCreditNote(creditNote);
					OmFactory.getInstance().saveOmOrderCancellation(oCan, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
				}
				if(creditNote == null) {
					return;
				}
				String msg	= "Bonjour,<br><br>";
				msg	+= "<p>" + "Veuillez trouver ci-joint votre avoir n° " + creditNote.getInvoiceId() + " ";
				msg	+= "suite à la demande d'annulation de produit concernant votre facture n° " + invoice.getInvoiceId() + "</p>";
				msg	+= "<p>" + "Vous en souhaitant bonne réception."			         + "</p><br>";
				msg	+= "<p>" + "Cordialement."										 + "</p><br>";	
				msg	+= UserContextSGS.getInstance().getEmailSignature();
				generatePdf(invoice, creditNote, msg);		
				if(!oCan.getLuOrderCancellationStatut().getOrderCancellationStatutId().equals(ICancellationStatus.CLOSED)
						&& MessageDialog.openQuestion(getShell(), "Cancellation Status", "Would you like to close this cancellation ?\nIf you sent it to the customer you should answer yes!")) {
					oCan.setLuOrderCancellationStatut(LuFactory.getInstance().loadLuOrderCancellationStatut(ICancellationStatus.CLOSED, getClientTag()));
					OmFactory.getInstance().saveOmOrderCancellation(oCan, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
					this.validateInvoice.setInput(creditNote);
					this.validateInvoice.run();
				}
				
			} catch (Exception e) {
				logger.error("", e);
			}
	
		}
	}
	
	/**
	 * Writes the credit note PDF to HOMEDIR/Invoice<id>.pdf, so for id 1234 the file is
	 * Invoice1234.pdf, and opens a mail titled "Avoir 1234" with that file attached as the only
	 * attachment.
	 */
	private void generatePdf(OmInvoiceClient invoice, OmInvoiceClient creditNote, String msg) {
		try {
			PdfInvoiceFactory factory = new PdfInvoiceFactory(creditNote);
			
			String fullFileName	= FileNameUtil.HOMEDIR + File.separator + "Invoice"+ creditNote.getInvoiceId() + ".pdf";
			factory.buildPdf(fullFileName);
		
			String 	emailTarget	= null;
			// The parameter must equal the exact string true to pick getEmail; any other value,
			// null included, picks getMailingEmail.
			if("true".equals(ParameterPool.getInstance().getStringParam("pdf.invoice.displaydeliveryaddress"))){
				emailTarget	= creditNote.getEmail();
			}
			else {
				emailTarget	= creditNote.getMailingEmail();
			}	        	
			
			MailerFactory.createMailer().createMail(emailTarget, null, null, "Avoir "+ creditNote.getInvoiceId(), msg, true, false, new String[] {fullFileName});	        	
		} finally {
			// Clears this action's client tag once the mail has been prepared, or when the pdf or
			// the mail fails.
			ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
		}
	}

	/**
	 * Enabled only for an order return whose status is ACCOUNTING or CLOSED and whose invoice id
	 * differs from the default id. A return without its invoice fetched is reloaded first and then
	 * checked again. Any other client, a cancellation included, gives false, while a
	 * FetchException during the reload is logged and leaves the action enabled.
	 */
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmOrderReturnClient	oReturn	= null;
		if(selectedClient instanceof OmOrderReturnClient ) {
			oReturn	= (OmOrderReturnClient) selectedClient;			
			try {
				if(
						(oReturn.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.ACCOUNTING)
						|| oReturn.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.CLOSED)
						)
				) {
					if(!oReturn.isInvoiceFetched()) {
						oReturn	= OmFactory.getInstance().loadOmOrderReturn(oReturn.getOrderReturnId(), getClientTag());
						if(oReturn.isInvoiceFetched()) {	
							if(!oReturn.getInvoice().getInvoiceId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
								return true;
							}
						}
						return false;
					}
					else {
						if(!oReturn.getInvoice().getInvoiceId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
							return true;
						}
					}
					return false;						
				}
				return false;
			}
			catch(FetchException e) {
				logger.error("", e);
			}
			return true;				
		}
		return false;
	}

	@Override
	public boolean isMultiSelectionAllowed() {
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderReturnClient.class);
			selectables.add(OmOrderCancellationClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Generate CreditNote";
	}
	
	@Override
	protected void decorate() {
 		super.decorate();
		try {
			if(getSelectedClients() != null
					&& getSelectedClients().size() > 0) {
				OmOrderReturnClient	oReturn	= (OmOrderReturnClient) getSelectedClients().get(0);
				if(oReturn.isCreditNoteFetched()
						&& !oReturn.getCreditNote().getInvoiceId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
					setText("Send CreditNote");
				}
				else {
					setText("Generate CreditNote");
				}
			}				
		}
		catch(Exception e) {
			logger.error("", e);
		}
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/CREDITNOTE_INVOICE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
