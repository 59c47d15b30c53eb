/*
 * Turns an order into a PDF file and then either opens that file or attaches it to an email. The
 * public print method reloads the order by id and checks its status against the valid quotation
 * status. It builds the file name and has PdfGUI generate the document, then branches to mailing
 * or opening. For mailing, the user picks a contact email among the customer's contacts, and the
 * file path is passed to the mailer as an attachment. Every failure is shown to the user in a
 * dialog on the active shell.
 */
package com.belrorex.plugin.order.quotation.tool.quotation;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.pdf.order.PdfHeaderProvider;
import com.belrorex.common.pdf.order.PdfParamProvider;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.plugin.scheduler.model.MailerFactory;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.FileUtil;
import com.belrorex.utils.OmUtils;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.gui.PdfGUI;
import com.belrorex.plugin.order.quotation.editor.OrderEditor;
import com.belrorex.utils.gui.SelectionDialog;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class PrintPDF {
	/**
	 * Shared by every method here, including the anonymous label provider.
	 */
	final static Logger logger = Logger.getLogger(PrintPDF.class);
	/** Prints the order of the given editor, without asking for a file name. */
	public static void print(OrderEditor editor, boolean email, boolean proforma, boolean isManufacturerRefDisplayed) {
		// Only the editor's quotation id really matters, because the overload reloads the order
		// before printing.
		print(editor.getQuotation(), email, proforma, isManufacturerRefDisplayed, false);
	}

	/**
	 * prints the provided order to PDF quotation file.
	 * 
	 * @param order
	 * @param email
	 *            whether (true) the quotation should be sent by mail, or (false) shown as a PDF file.
	 */
	public static void print(OmOrderClient order, boolean email, boolean proforma, boolean isManufacturerRefDisplayed, boolean askForSaveFileName) {
		// Any exception raised below, including one thrown while loading the order, is logged and
		// shown in the generic error dialog.
		try {
			// The order is reloaded, so status, customer and doc ref come from the stored state;
			// the passed-in object is still what gets handed to mail.
			OmOrderClient quotation = OmFactory.getInstance().loadOmOrder(order.getOrderId(), ClientPoolTagger.getInstance().getGenericTag());
			// Status ids are compared by order: any id at or above the valid quotation status id
			// may be printed, and a lower one gets the validation error instead.
			if (quotation.getCurrentStatut().getOrderStatutId() >= (LuFactory.getInstance().getValidQuotationStatut()).getOrderStatutId()) {
				HashMap<String, String> params = PdfParamProvider.getPdfParams();
				// The customer name becomes part of the file name, so reserved characters are
				// removed first.
				String companyName = StringUtil.stripReservedChar(quotation.getCustAccountBusiness().getName());
				String finalName = computeFileName(proforma, quotation, companyName);
				// The last argument decides whether the user is asked for a save location; a null
				// path is handled just below as a failed generation.
				String path = PdfGUI.generatePdf(new PdfHeaderProvider(quotation, proforma), params, null, finalName, isManufacturerRefDisplayed, false, askForSaveFileName);
				// On failure, neither mailing nor opening happens; the message repeats the
				// computed file name.
				if (path == null) {
					String text = finalName + "\n\n";
					text += "The document can't be generated\n";
					text += "maybe due to an invalid file name\n";
					text += "or because it is already open\n\n";
					text += "Please, correct this.";
					MessageDialog.openError(Display.getDefault().getActiveShell(), "Document error", text);
					return;
				}
				if (email) {
					// sendMail of files
					mail(order, path);
				} else {
					// show doc action
					GuiUtils.openFile(path, false);
				}
			} else {
				MessageDialog.openError(Display.getDefault().getActiveShell(), "Validation Error", "Quotation has not been validated");
			}
		} catch (Exception e) {
			// Failures here are logged and reported to the user.
			logger.error("", e);
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", "The document can't be generated.\nPlease note all steps that lead to this situation and contact IT.");
		}
	}

	/**
	 * The prefix is chosen in this order: proforma wins over status, then an exact match with the
	 * valid quotation status, then everything else.
	 */
	private static String computeFileName(boolean proforma, OmOrderClient order, String companyName) throws FetchException {
		String finalName = "";
		if (proforma) {
			finalName += "proforma_";
		} else if (order.getCurrentStatut().getOrderStatutId().equals((LuFactory.getInstance().getValidQuotationStatut()).getOrderStatutId())) {
			finalName += "devis_";
		} else {
			finalName += "commande_";
		}
		// Example: not proforma, status equal to valid, doc ref Q-10, company Foo, giving
		// devis_Q-10_Foo.pdf.
		finalName += order.getDocRef() + "_" + companyName + ".pdf";
		return finalName;
	}

	private static void mail(OmOrderClient order, final String path) {
		// The file must exist and not be locked by another program before it can be attached.
		if (!FileUtil.isFileExists(path) || FileUtil.isFileInUse(path)) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Your file " + path + " is already opened and can't be attached to the mail.\n close it and retry");
		} else {
			String subject = null;
			String mail = null;
			try {
				SelectionDialog dlg = null;
				// The contact list comes from an extension point; if the registered opener is not
				// a ComboDaoDataAbstract, the cast fails into the generic catch.
				ComboDaoDataAbstract availableEmails = (ComboDaoDataAbstract) ExtensionPointManager.getOpener(
						"com.belrorex.common.comboDaoData", "com.belrorex.plugin.crm.customer.tool.ComboDaoDataCustAccountContactWithEmail");
				// The seed limits the offered contacts to the order's business customer account.
				availableEmails.setSeed(order.getCustAccountBusiness());
				dlg = new SelectionDialog(Display.getCurrent().getActiveShell(), "Email Selection", "Select email recipient", PrintPDF.getLabelProvider(), BelrorexContentProviderSGA
						.getInstance(), availableEmails.getAllDaoObjects());
				// Cancelling the dialog ends quietly, with no mail and no message.
				if (dlg.open() == Window.CANCEL)
					return;
				// The subject is the status label followed by a doc ref rebuilt from the order id,
				// the first order id and the version number.
				subject = getLabel(order) + OmUtils.getDocRef(order.getOrderId(), order.getFirstOrderId(), order.getVersionNumber());
				CustAccountContactClient obj = (CustAccountContactClient) dlg.getValue();
				// With no selection, mail stays null and is reported by the check below.
				if (obj != null)
					mail = obj.getCustContact().getEmail();
				if (mail == null || mail.isEmpty()) {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "CAN'T send email", "The selected account has no email adress ...");
					return;
				}

				MailerFactory.createMailer().createMail(mail, null, null, subject, null, false, false, new String[] { path });
			} catch (UnsupportedOperationException e1) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Can't generate this PDF. It is probably already opned in your pdf viewer");

			} catch (FetchException e) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "FetchException", "cannot find business contacts or order status.");
			}

			catch (Exception e) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error",
						"Something went wrong.\nPlease note all steps that lead to this situation and contact IT.");
				// The log gathers the subject, path, user work email, SMTP parameter and recipient
				// to help diagnose mailer failures.
				logger.error("\nsubject:" + subject + "\npath:" + path + "\n" + "email:" + UserContextSGS.getInstance().getSystemUser().getWorkEmail() + "\n" + "smtp:"
						+ ParameterPool.getInstance().getStringParam("www.mail.smtpValue") + "\nmail:" + mail, e);
			}
		}
	}

	/**
	 * Uses the same exact-equality test as computeFileName, so the label and the file name prefix
	 * agree.
	 */
	private static String getLabel(OmOrderClient order) throws FetchException {
		return order.getCurrentStatut().getOrderStatutId().equals((LuFactory.getInstance().getValidQuotationStatut()).getOrderStatutId()) ? "Devis " : "Commande ";
	}

	private static LabelProvider getLabelProvider() {
		// Each contact is shown by its email; any failure is logged and shown as <Error>, so the
		// selection dialog still opens.
		return new LabelProvider() {
			@Override
			public String getText(Object element) {
				try {
					return ((CustAccountContactClient) element).getCustContact().getEmail();
				} catch (Exception e) {
					logger.error("", e);
					return "<Error>";
				}
			}
		};
	}

}
