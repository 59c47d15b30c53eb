/*
 * Emails each selected invoice as a PDF attachment after one confirmation that covers them all.
 * For each invoice it reloads the invoice by id under this action's client tag, writes the PDF to
 * FileNameUtil.HOMEDIR, picks the recipient and sends the mail. It clears the client tag in the
 * finally block of each pass. The action is enabled only for invoices whose status id is at or
 * past the sent status id.
 */
package com.belrorex.plugin.invoice.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.pdf.PdfInvoiceFactory;
import com.belrorex.plugin.scheduler.model.MailerFactory;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.gui.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class EmailInvoiceAction extends ViewerActionAbstract {

	/** Identifiant de l'action. */
	public static final String ID = EmailInvoiceAction.class.getCanonicalName();

	/** Logger de la class. */
	private static final Logger logger = Logger.getLogger(EmailInvoiceAction.class);

	private ArrayList<Class> selectables;

	/**
	 * Ctor.
	 */
	public EmailInvoiceAction() {
		super(ID);
	}

	/**
	 * Execute l'action.
	 */
	@Override
	protected void exec() {
		
		List<IClient> selectedClients = this.getSelectedClients();
	
		// A null or empty selection does nothing and shows no dialog.
		if (selectedClients != null && selectedClients.size() > 0) {
			boolean doIt = MessageDialog.openConfirm(Display.getDefault()
					.getActiveShell(), "Email confirmation",
					"Do you really want to email selected invoice ?");
			if (doIt) {
				PdfInvoiceFactory factory = null;
				String fullFileName = null;
				
				for (IClient client : selectedClients) {
					try	{
						// The selected client supplies only the id. The PDF and the mail use the
						// reloaded invoice.
						OmInvoiceClient toPrint = OmFactory.getInstance()
								.loadOmInvoice(((OmInvoiceClient) client).getInvoiceId(), this.getClientTag());

						factory = new PdfInvoiceFactory(toPrint);

						// For example, invoice id 42 gives HOMEDIR/Invoice42.pdf, so every run for
						// the same id uses the same path.
						fullFileName = FileNameUtil.HOMEDIR + File.separator + "Invoice"
								+ ((OmInvoiceClient) client).getInvoiceId()
								+ ".pdf";
						factory.buildPdf(fullFileName);

						String emailTarget = null;
						// The mail goes to getEmail only when the parameter is exactly the string
						// "true". Any other value, or null, sends it to getMailingEmail.
						if ("true".equals(ParameterPool.getInstance().getStringParam("pdf.invoice.displaydeliveryaddress"))) {
							emailTarget = toPrint.getEmail();	
						} else {
							emailTarget = toPrint.getMailingEmail();
						}
						// The subject is "Facture" plus the invoice id, null is passed for the
						// body, and the PDF path is the single attachment.
						MailerFactory.createMailer().createMail(emailTarget, null, null, "Facture " + toPrint.getInvoiceId(), null, false, false, new String[] { fullFileName });
					}
					catch(Exception e)
					{
						// A failure on one invoice is logged and the loop moves on to the next.
						logger.error("from viewer:" + this.getViewer(), e);
					}
					finally
					{
						// Clears this action's client tag after each invoice, whether or not a
						// step throws.
						ClientPoolTagger.getInstance().clearClientTag(this.getClientTag().getName());
					}
				}
			}
		}
	}
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {

		boolean canEnable = false;
		OmInvoiceClient invoice = (OmInvoiceClient) selectedClient;
		try {
			// For example, with a sent status id of 3, invoices at 3 or 4 are enabled and those at
			// 2 are not. Only FetchException is caught here; it is logged and the action stays
			// disabled.
			if (invoice.getCurrentStatut().getInvoiceStatutId() >= LuFactory
					.getInstance().getInvoiceSent().getInvoiceStatutId()) {
				canEnable = true;
			}
		} catch (FetchException e) {
			logger.error("", e);
		}
		return canEnable;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {

		if (this.selectables == null) {
			this.selectables = new ArrayList<Class>();
			this.selectables.add(OmInvoiceClient.class);
		}

		return this.selectables;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
	
	@Override
	public String getMenuLabel() {
		return "Mail";
	}
	
	@Override
	public String getImageString() {
		return "icons/SMALL/MAIL_SMALL.png";
	}
}
