/*
 * For each selected invoice, asks the user to confirm the LCR was sent unless the invoice is
 * already flagged. On confirmation it sets the flag and presented date and saves the invoice. It
 * then emails the PDF with a French body giving the due date and invoice date. Invoices already
 * flagged skip the dialog and the save and go straight to the mail. Declining the dialog skips
 * that invoice entirely. The action is enabled only for the two LCR payment modes.
 */
package com.belrorex.plugin.invoice.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.pdf.PdfInvoiceFactory;
import com.belrorex.plugin.scheduler.model.MailerFactory;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class EmailLcrInvoiceAction extends ViewerActionAbstract {

	/** Logger de la class. */
	private static final Logger LOGGER = Logger.getLogger(EmailLcrInvoiceAction.class);

	/** Identifiant de l'action. */
	public static final String ID = EmailLcrInvoiceAction.class
			.getCanonicalName();

	private ArrayList<Class> selectables;

	/**
	 * Ctor.
	 */
	public EmailLcrInvoiceAction() {
		super(ID);
	}

	/**
	 * Execute l'action.
	 */
	public void exec() {
		List<IClient> selectedClients = this.getSelectedClients();

		if (selectedClients != null && selectedClients.size() > 0) {

			for (IClient iClient : selectedClients) {
				OmInvoiceClient invoice = (OmInvoiceClient) iClient;
				
				boolean sendMail = true;
				if (!invoice.isLcrSent()) {
					sendMail = MessageDialog.openConfirm(Display.getCurrent()
							.getActiveShell(), "LCR sent confirmation",
							"please confirm you have sent your LCR.");
					if (sendMail) {
						// In this branch isLcrSent is false, so the negation always sets the flag
						// to true.
						invoice.setLcrSent(!invoice.isLcrSent());
						invoice.setLcrPresented(Convertion.currentDate());
						// The object returned by saveOmInvoice replaces the local reference, so
						// the reload below uses its id. The save passes the system user id and 0.
						invoice = OmFactory.getInstance()
								.saveOmInvoice(invoice, UserContextSGS.getInstance().getSystemUserId(), 0, this.getClientTag());
					}
				}
				
				if (sendMail) {
					try {
						// The invoice is reloaded under this action's client tag. The PDF goes to
						// HOMEDIR as Invoice plus the id, for example Invoice42.pdf.
						OmInvoiceClient toPrint = OmFactory.getInstance()
								.loadOmInvoice(invoice.getInvoiceId(),
										this.getClientTag());

						PdfInvoiceFactory factory = new PdfInvoiceFactory(
								toPrint);

						String fullFileName = FileNameUtil.HOMEDIR
								+ File.separator + "Invoice"
								+ toPrint.getInvoiceId() + ".pdf";
						factory.buildPdf(fullFileName);

						StringBuilder sb = new StringBuilder();
						String body = "";
						sb.append("Bonjour,").append("\n");
						// Both dates use the dd/MM/yyyy pattern, which gives a zero-padded day and
						// month and a four-digit year.
						sb.append(
								"Nous présentons à notre banque la LCR qui arrive à écheance le ")
								.append(Convertion.date2String(
										toPrint.getDueDate(), "dd/MM/yyyy"))
								.append(".").append("\n");
						sb.append("pour paiement de la facture attachée numéro ")
								.append(toPrint.getInvoiceId())
								.append(" en date du ").append(
										Convertion.date2String(
												toPrint.getInvoiceDate(),
												"dd/MM/yyyy")).append(".");
						sb.append("\n").append("\n");
						sb.append("Service Comptabilité").append("\n");
						sb.append("EXAMPLECORP");
						body = sb.toString();

						// The mail goes only to getMailingEmail, with subject "Remise LCR Facture"
						// plus the id and the PDF as the single attachment.
						MailerFactory.createMailer().createMail(
								toPrint.getMailingEmail(), null, null,
								"Remise LCR Facture " + toPrint.getInvoiceId(),
								body, false, false,
								new String[] { fullFileName });
					} catch (Exception e) {
						// A failure is logged and the loop continues with the next invoice. A save
						// already made above for this invoice stays in place.
						LOGGER.error("", e);
					}
				}
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {

		boolean canEnable = false;

		try {
			// Enabled when the payment mode id equals that of getPaymentModeLcrNa or
			// getPaymentModeLcr. A FetchException is logged and the action stays disabled.
			if (((OmInvoiceClient) selectedClient)
					.getLuPaymentMode()
					.getPaymentModeId().equals(LuFactory.getInstance().getPaymentModeLcrNa().getPaymentModeId())
					|| ((OmInvoiceClient) selectedClient)
					.getLuPaymentMode()
					.getPaymentModeId().equals(LuFactory.getInstance().getPaymentModeLcr().getPaymentModeId()))
			{
				canEnable = true;
			}
		} catch (FetchException e) {
			LOGGER.error("", e);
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
		return "Mail LCR";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/MAIL_SMALL.png";
	}
}
