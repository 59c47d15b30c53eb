package com.belrorex.plugin.invoice.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.pdf.PdfInvoiceFactory;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.gui.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Builds and opens a pdf for each selected invoice.
 *
 */
public class ViewInvoicePdfAction extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(ViewInvoicePdfAction.class);

	/**
	 * Contains the action id
	 * 
	 */
	public static final String ID = ViewInvoicePdfAction.class
			.getCanonicalName();

	/**
	 * Empty constructor
	 * 
	 */
	public ViewInvoicePdfAction() {
		super(ID);
	}

	/**
	 * Does all the job
	 * 
	 */
	@Override
	protected void exec() {
		List<IClient> clients = this.getSelectedClients();

		// A null or empty selection returns before any dialog is shown.
		if (clients == null || clients.size() <= 0)
			return;

		// Cancelling this dialog builds no pdf at all.
		if (!MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
				"Print confirmation",
				"Do you really want to print selected invoice ?")) {
			return;
		}

		PdfInvoiceFactory pif = null;
		String fullFileName = null;
		for (IClient client : clients) {
			try {
				OmInvoiceClient toClient = (OmInvoiceClient) client;
				// The invoice is reloaded under this action's client tag, so the pdf is built from
				// the stored invoice rather than the selected row.
				OmInvoiceClient gmInvoice = OmFactory.getInstance()
						.loadOmInvoice(toClient.getInvoiceId(),
								this.getClientTag());

				pif = new PdfInvoiceFactory(gmInvoice);
				// The path depends only on the invoice id and is the same one PrintInvoiceAction
				// builds for that invoice.
				fullFileName = FileNameUtil.HOMEDIR + File.separator + "Invoice"
						+ toClient.getInvoiceId() + ".pdf";
				pif.buildPdf(fullFileName);
				// Each pdf is opened as soon as it is built, with false where PrintInvoiceAction
				// passes true, and no merge takes place.
				GuiUtils.openFile(fullFileName, false);
			} catch (Exception ce) {
				// One failing invoice is logged and does not stop the others.
				logger.error("", ce);
			} finally {
				// Clears this action's client tag after each invoice, whether or not its build or
				// open throws.
				ClientPoolTagger.getInstance().clearClientTag(
						this.getClientTag().getName());
			}
		}
	}

	private ArrayList<Class> selectables;

	/**
	 * The action is always enabled.
	 * 
	 * @param iaClient
	 *            client candidate
	 * @return boolean always true
	 */
	@Override
	public boolean canEnableAction(IClient iaClient) {
		OmInvoiceClient iclient = (OmInvoiceClient) iaClient;
		try {
			return iclient.getCurrentStatut().getInvoiceStatutId() < LuFactory
					.getInstance().getInvoiceSent().getInvoiceStatutId()
					|| true;
		} catch (FetchException e) {
			// A FetchException leaves the action enabled.
			logger.error("", e);
			return true;
		}
	}

	/**
	 * Return an array list of candidated classes
	 * 
	 * @return ArrayList<Class> list of class
	 */
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (this.selectables == null) {
			this.selectables = new ArrayList<Class>();
			this.selectables.add(OmInvoiceClient.class);
		}
		return this.selectables;
	}

	/**
	 * @return String label
	 */
	@Override
	public String getMenuLabel() {
		return "View Invoice Pdf";
	}

	/**
	 * Accessor
	 * 
	 * @return String image path
	 */
	@Override
	public String getImageString() {
		return "icons/SMALL/VIEW_INVOICE_PDF_SMALL.png";
	}

	/**
	 * @return boolean whether this action is dirty controled
	 * 
	 */
	public boolean isDirtyControled() {
		return false;
	}
}
