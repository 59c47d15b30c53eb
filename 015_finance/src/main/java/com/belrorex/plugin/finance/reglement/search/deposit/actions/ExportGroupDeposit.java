/*
 * Exports the payment maps of the selected group deposits to a semicolon-separated CSV file and
 * then opens that file. exec first picks a target path, a fixed work-directory path under RAP and
 * a save dialog otherwise, then runs a progress dialog whose runnable loads each deposit's payment
 * maps through OmFactory, writes one header row and one row per map, and closes the writer. A
 * write failure is kept until the writer is closed and is then rethrown wrapped in
 * InvocationTargetException, so the outer catch logs it and shows an error dialog. The action
 * accepts only OmGroupDepositClient selections; GenerateInvoicePaymentDepositAction also drives it
 * directly through setSelection and run.
 */
package com.belrorex.plugin.finance.reglement.search.deposit.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.FileNameUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

public class ExportGroupDeposit extends ViewerActionAbstract {

	public static final String ID = ExportGroupDeposit.class.getCanonicalName();

	/**
	 * Candidate selection classes, filled on the first getSelectableCandidateClasses call and
	 * reused after that.
	 */
	private List<Class> selectables = new ArrayList<Class>();
	private final Logger logger = Logger.getLogger(ExportGroupDeposit.class);

	public ExportGroupDeposit() {
		super(ID);
		// Registers the deposit perspective id with the base class's restricted-perspective list.
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveDeposit");
	}

	@Override
	protected void exec() {
		String selected = null;
		if (GuiUtils.isRap()) {
			// Under RAP no save dialog is shown, so the name is built from a yyyyMMddHHmmss stamp;
			// two exports started within the same second get the same path, and the later one
			// deletes the earlier file before writing.
			selected = FileNameUtil.getDefaultWorkDir() + File.separator + "BankDeposit" + Convertion.date2String(Convertion.currentDateTime(), "yyyyMMddHHmmss") + ".csv";
		} else {
			// On the desktop the save dialog proposes the same time-stamped name in the home
			// Documents folder, filtered to *.csv; a null result is handled just below.
			selected = FileNameUtil.getFilePathDialog(FileNameUtil.HOMEDIR + File.separator + "Documents" + File.separator + "BankDeposit" + Convertion.date2String(Convertion.currentDateTime(), "yyyyMMddHHmmss") + ".csv", new String[] { "*.csv" });
		}
		// No path means the user cancelled, so the action ends before any deposit data is loaded
		// or any file is touched.
		if (selected == null) {
			return;
		}
		// A final copy is needed because the anonymous runnable below captures the path.
		final String filePath = selected;

		// Display.getCurrent() returns a display only on the UI thread, so exec must be called
		// from that thread.
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());
		try {
			// With fork set to true the runnable runs on a separate thread, while run blocks exec
			// until it has finished or has thrown.
			dialog.run(true, true, new IRunnableWithProgress() {
				@Override
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// The separator is written after every field, the last one included, so each
					// row, header included, ends with ";" just before its newline.
					String separator = ";";
					List<OmPaymentMapClient> pMaps = new ArrayList<>();
					// Each selection is cast to OmGroupDepositClient, which relies on
					// getSelectableCandidateClasses offering only that class; a null result from
					// the loader adds nothing.
					for (IClient iselected : getSelectedClients()) {
						List<OmPaymentMapClient> tempPMaps = OmFactory.getInstance().loadOmPaymentMapsForGroupDeposit(((OmGroupDepositClient) iselected).getGroupDepositId(), getClientTag());
						if (tempPMaps != null) {
							pMaps.addAll(tempPMaps);
						}
					}
					// The task total is the number of rows to write; with no maps the file still
					// gets its header row.
					int nbRecords = pMaps.size();
					monitor.beginTask("Exporting records to " + filePath + "\nPlease Wait ...", nbRecords);

					File file = new File(filePath);
					// An existing file at the path is removed first, so the export starts from an
					// empty file.
					if (file.exists()) {
						file.delete();
					}

					// The failure is held instead of thrown at once, so the writer is closed
					// before the runnable exits.
					Exception failure = null;
					BufferedWriter out = null;
					try {
						//write file header : GroupDepositId, DocRef, TransactionNumber, BillDate, DueDate, AmountToPay, ProductType, PaymentMode, AccountancyNumber, InvoicedCompanyName
						out = new BufferedWriter(new FileWriter(file));
						// The header has 42 columns, and the data row below must write its fields
						// in exactly the same order.
						out.write(new StringBuilder("GroupDepositId").append(separator).toString());
						out.write(new StringBuilder("DocRef").append(separator).toString());
						out.write(new StringBuilder("TransactionNumber").append(separator).toString());
						out.write(new StringBuilder("BillDate").append(separator).toString());
						out.write(new StringBuilder("DueDate").append(separator).toString());
						out.write(new StringBuilder("AmountToPay").append(separator).toString());
						out.write(new StringBuilder("ProductType").append(separator).toString());
						out.write(new StringBuilder("PaymentMode").append(separator).toString());
						out.write(new StringBuilder("AccountancyNumber").append(separator).toString());
						out.write(new StringBuilder("InvoicedCompanyName").append(separator).toString());
						out.write(new StringBuilder("RibBankHolderLCR").append(separator).toString());
						out.write(new StringBuilder("RibBankNameLCR").append(separator).toString());
						out.write(new StringBuilder("RibBankLCR").append(separator).toString());
						out.write(new StringBuilder("RibAgenceLCR").append(separator).toString());
						out.write(new StringBuilder("RibCompteLCR").append(separator).toString());
						out.write(new StringBuilder("RibClefLCR").append(separator).toString());
						out.write(new StringBuilder("PRELBankHolder").append(separator).toString());
						out.write(new StringBuilder("PRELIban").append(separator).toString());
						out.write(new StringBuilder("PRELRum").append(separator).toString());
						out.write(new StringBuilder("PRELMandatSignedOn").append(separator).toString());
						out.write(new StringBuilder("Siret").append(separator).toString());
						out.write(new StringBuilder("AccountType").append(separator).toString());
						out.write(new StringBuilder("SalesMan").append(separator).toString());
						out.write(new StringBuilder("InvoicedContactName").append(separator).toString());
						out.write(new StringBuilder("InvoicedContactEmail").append(separator).toString());
						out.write(new StringBuilder("InvoicedPhoneNumber").append(separator).toString());
						out.write(new StringBuilder("InvoicedStreet1").append(separator).toString());
						out.write(new StringBuilder("InvoicedStreet2").append(separator).toString());
						out.write(new StringBuilder("InvoicedStreet3").append(separator).toString());
						out.write(new StringBuilder("InvoicedPostalCode").append(separator).toString());
						out.write(new StringBuilder("InvoicedCity").append(separator).toString());
						out.write(new StringBuilder("InvoicedCountry").append(separator).toString());
						out.write(new StringBuilder("MailingCompanyName").append(separator).toString());
						out.write(new StringBuilder("MailingContactName").append(separator).toString());
						out.write(new StringBuilder("MailingContactEmail").append(separator).toString());
						out.write(new StringBuilder("MailingPhoneNumber").append(separator).toString());
						out.write(new StringBuilder("MailingStreet1").append(separator).toString());
						out.write(new StringBuilder("MailingStreet2").append(separator).toString());
						out.write(new StringBuilder("MailingStreet3").append(separator).toString());
						out.write(new StringBuilder("MailingPostalCode").append(separator).toString());
						out.write(new StringBuilder("MailingCity").append(separator).toString());
						out.write(new StringBuilder("MailingCountry").append(separator).toString());
						out.flush();
						out.write("\n");
						out.flush();

						// Each value is concatenated with "", so a null field is written as the
						// text "null". A null object inside a getter chain throws instead, which
						// ends the export at that row.
						for (OmPaymentMapClient pMap : pMaps) {
							out.write(new StringBuilder(pMap.getOmPaymentReceived().getOmGroupDeposit().getGroupDepositId() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getDocRef() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmPaymentReceived().getTransactionNumber() + "").append(separator).toString());
							out.write(new StringBuilder(Convertion.date2String(pMap.getOmOrder().getBillDate(), "yyyy-MM-dd") + "").append(separator).toString());
							// DueDate is not read from the order. It is computed by
							// Convertion.computeEcheance from the bill date, the payment term's
							// days and the term delay's on-day, then formatted as yyyy-MM-dd.
							out.write(new StringBuilder(Convertion.date2String(Convertion.computeEcheance(pMap.getOmOrder().getBillDate(), pMap.getOmOrder().getLuPaymentTerm().getDays(), pMap.getOmOrder().getLuPaymentTermDelay().getOnDay()), "yyyy-MM-dd") + "").append(separator).toString());
							// The amount written is the received payment's amount, formatted by
							// Convertion.formatPrice.
							out.write(new StringBuilder(Convertion.formatPrice(pMap.getOmPaymentReceived().getMontantPayment()) + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getProductTypeNames() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getLuPaymentMode().getName() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getCustAccountBusiness().getAccountancyNumber() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getInvoiceAddresse().getCompanyName() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getCustAccountBusiness().getRibBankHolder() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getCustAccountBusiness().getRibBankName() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getCustAccountBusiness().getRibBank() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getCustAccountBusiness().getRibAgence() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getCustAccountBusiness().getRibCompte() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getCustAccountBusiness().getRibClef() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getCustAccountBusiness().getCustRum().getTitulaireCompte() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getCustAccountBusiness().getCustRum().getIban() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getCustAccountBusiness().getCustRum().getRumId() + "").append(separator).toString());
							out.write(new StringBuilder(Convertion.date2String(pMap.getOmOrder().getCustAccountBusiness().getCustRum().getMandatSignedOn(), "yyyy-MM-dd") + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getCustAccountBusiness().getSiret() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getCustAccountBusiness().getLuAccountType().getName() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getSalesMan().getLogin() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getInvoiceAddresse().getContactName() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getInvoiceAddresse().getContactEmail() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getInvoiceAddresse().getPhoneNumber() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getInvoiceAddresse().getStreet1() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getInvoiceAddresse().getStreet2() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getInvoiceAddresse().getStreet3() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getInvoiceAddresse().getPostalCode() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getInvoiceAddresse().getCity() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getInvoiceAddresse().getCountry() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getMailInvoiceAddresse().getCompanyName() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getMailInvoiceAddresse().getContactName() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getMailInvoiceAddresse().getContactEmail() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getMailInvoiceAddresse().getPhoneNumber() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getMailInvoiceAddresse().getStreet1() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getMailInvoiceAddresse().getStreet2() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getMailInvoiceAddresse().getStreet3() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getMailInvoiceAddresse().getPostalCode() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getMailInvoiceAddresse().getCity() + "").append(separator).toString());
							out.write(new StringBuilder(pMap.getOmOrder().getMailInvoiceAddresse().getCountry() + "").append(separator).toString());
							// Each row is flushed and ended with a newline, so every row completed
							// before a failure is already in the file.
							out.flush();
							out.write("\n");
							out.flush();
						}
					} catch (Exception e) {
						// The exception is logged with the path and kept, so the writer can still
						// be closed below.
						logger.error("file:" + filePath, e);
						failure = e;
					}
					// Close runs in its own try, so a close error is only logged and does not
					// replace an earlier write failure.
					try {
						if (out != null) {
							out.close();
						}
					} catch (Exception e) {
						logger.error("file:" + filePath, e);
					}

					// done is called before the rethrow so the monitor is finished on the success
					// path and on the failure path.
					monitor.done();
					if (failure != null) {
						// Wrapping the failure is how IRunnableWithProgress reports errors;
						// dialog.run rethrows it to the catch in exec.
						throw new InvocationTargetException(failure);
					}
				}
			});
			// The file is opened only when the dialog returns normally; a write error inside the
			// runnable is rethrown and skips this.
			GuiUtils.openFile(filePath,false);
		} catch (Exception e) {
			// Interruptions and failures reported by the progress dialog are logged here and
			// shown to the user in an error dialog.
			logger.error("", e);
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Export Group Deposit", "The export to " + filePath + " failed; the file may be incomplete.");
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// The action is enabled for any selected deposit, with no state check.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is filled only once, so repeated calls return the same single-entry list.
		if (this.selectables.isEmpty()) {
			selectables.add(OmGroupDepositClient.class);
		}
		return this.selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Export Group Deposit ...";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DOWNLOAD_FILE_SMALL.png";
	}
}
