package com.belrorex.plugin.invoice.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.pdf.PdfUtils;
import com.belrorex.plugin.invoice.pdf.PdfInvoiceFactory;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Prints the selected invoices to pdf, merging them when several are selected.
 *
 */
public class PrintInvoiceAction extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(PrintInvoiceAction.class);

	/**
	 * Contains the action id
	 * 
	 */
	public static final String ID = PrintInvoiceAction.class.getCanonicalName();

	/**
	 * Empty constructor
	 * 
	 */
	public PrintInvoiceAction() {
		super(ID);
	}

	/**
	 * Does all the job
	 * 
	 */
	@Override
	protected void exec() {
		List<IClient> clients = this.getSelectedClients();

		// The check comes before the confirmation dialog, so an empty selection never prompts.
		if (clients == null || clients.size() <= 0)
			return;

		// Cancelling the dialog leaves every invoice unprinted.
		if (!MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
				"Print confirmation",
				"Do you really want to print selected invoice ?")) {
			return;
		}

		PdfInvoiceFactory pif = null;
		String fullFileName = null;
		List<String> fileNames = new ArrayList<String>();
		for (IClient client : clients) {
			try {
				OmInvoiceClient toClient = (OmInvoiceClient) client;
				// Each invoice is reloaded by id under this action's client tag instead of being
				// printed from the selected row object.
				OmInvoiceClient toPrint = OmFactory.getInstance()
						.loadOmInvoice(toClient.getInvoiceId(), getClientTag());

				pif = new PdfInvoiceFactory(toPrint);
				// The name depends only on the invoice id, so printing the same invoice again
				// reuses the same path.
				fullFileName = FileNameUtil.HOMEDIR + File.separator + "Invoice"
						+ toClient.getInvoiceId() + ".pdf";
				pif.buildPdf(fullFileName);

				// Reached only when the build succeeded, so a failing invoice is left out of the
				// file list.
				fileNames.add(fullFileName);
			} catch (Exception e) {
				// One failing invoice is logged and does not stop the rest of the selection.
				logger.error("", e);
			} finally {
				// Clears this action's client tag after each invoice, whether or not its build
				// throws.
				ClientPoolTagger.getInstance().clearClientTag(
						this.getClientTag().getName());
			}
		}

		// With two or more built files, they are merged into one timestamped file, and the
		// per-invoice files are kept.
		if (fileNames.size() > 1) {
			String _fullFileNameOut = FileNameUtil.HOMEDIR + File.separator
					+ "Invoices"
					+ Convertion.date2String(Convertion.currentDateTime(),
							"yyyyMMddHHmmss") + ".pdf";
			// If the merge reports failure, nothing is opened.
			if (PdfUtils.mergePdf(fileNames, _fullFileNameOut)) {
				GuiUtils.openFile(_fullFileNameOut, true);
			}
		} else if (fileNames.size() == 1) {
			// Reached with exactly one built file, which is the one opened.
			GuiUtils.openFile(fileNames.get(0), true);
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
		return true;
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
		return "Print";
	}

	/**
	 * Accessor
	 * 
	 * @return String image path
	 */
	@Override
	public String getImageString() {
		return "icons/SMALL/PRINT_SMALL.png";
	}

	/**
	 * @return boolean whether this action is dirty controled
	 * 
	 */
	public boolean isDirtyControled() {
		return false;
	}
}
