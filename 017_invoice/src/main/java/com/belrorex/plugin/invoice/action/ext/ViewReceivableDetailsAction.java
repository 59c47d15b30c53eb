/*
 * Builds a receivable statement PDF for the customer account of the selected invoice. UTILS
 * collects every invoice node of that account from the viewer's tree input, splits them by due
 * date into expired and not-expired lists, and maps each invoice ID to its orders. A modal dialog
 * shows these collections and returns reminder text, reminder status, due-date status and a set of
 * invoice IDs to exclude. generatePDF purges the excluded invoices, checks that something remains
 * for the chosen status, asks for a file name and writes the PDF, reporting the outcome as a STATE
 * whose path is then opened. The finally block empties the shared collections and disposes the
 * shell.
 */
package com.belrorex.plugin.invoice.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.gui.DialogViewReceivableDetails;
import com.belrorex.plugin.invoice.pdf.ReceivableDetailsComponents;
import com.belrorex.plugin.invoice.pdf.ReceivableDetailsPDF;
import com.belrorex.plugin.invoice.tree.InvoicesNotPaidTreeImpl;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.gui.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ViewReceivableDetailsAction extends ViewerActionAbstract {

	final static Logger logger = Logger.getLogger(ViewReceivableDetailsAction.class);
	public static final String ID = ViewReceivableDetailsAction.class.getCanonicalName();
	
	public ViewReceivableDetailsAction() {
		super(ID);
	}

	/**
	 * Returns true whatever the client, so no client-specific check limits this action.
	 */
	public boolean canEnableAction(IClient client) {
		
		return true;
	}
	
	@SuppressWarnings("unchecked")
	private void manageSingleInvoice(final OmInvoiceClient invoice){
		// The dialog and every message box use this shell; the finally block disposes it on every
		// path out, including the early returns.
		final Shell shell = new Shell(SWT.APPLICATION_MODAL | SWT.MIN | SWT.RESIZE);
				
		Object[] invoicesArray = null;
		LinkedList<OmInvoiceClient> invoicesExpired = null;
		LinkedList<OmInvoiceClient> invoicesNotExpired = null;
		TreeMap<Long, LinkedList<OmOrderClient>> invoicesToOrders = null;
		int result = IDialogConstants.CANCEL_ID;
		String reminderText = null;
		EnumReminderStatus reminderStatus = null;
		EnumDueDateStatus dueStatus = null;
		TreeSet<Long> exclusionSet = null;

		try {
			// The kit is an untyped array: index 0 holds expired invoices, 1 not-expired invoices,
			// 2 the invoice-ID-to-orders map, hence the unchecked casts below.
			invoicesArray = UTILS.getInvoicesKit(
					invoice.getCustAccountBusiness().getAccountId()
					, getViewer()
					, getClientTag()
					);
			
			invoicesExpired = (LinkedList<OmInvoiceClient>) invoicesArray[0];
			invoicesNotExpired =  (LinkedList<OmInvoiceClient>) invoicesArray[1];
			invoicesToOrders = (TreeMap<Long, LinkedList<OmOrderClient>>) invoicesArray[2];
			shell.setParent(Display.getCurrent().getActiveShell());
			DialogViewReceivableDetails dialog = 
				new DialogViewReceivableDetails(
					shell
					, invoicesExpired
					, invoicesNotExpired
					, invoicesToOrders
					);
			
			result = dialog.open();
			// Cancelling returns before any generation; the finally block still clears the
			// collections.
			if(result == IDialogConstants.CANCEL_ID){
				return;
			}
			reminderText = dialog.getReminderStatusText();
			reminderStatus = dialog.getReminderStatus();
			dueStatus = dialog.getDueDateStatus();
			exclusionSet = dialog.getInvoicesExclusionSet();
			// generatePDF may remove invoices from both lists and IDs from exclusionSet in place,
			// so the later free sees the reduced collections.
			STATE state = UTILS.generatePDF(Display.getCurrent()
					, invoice.getCustAccountBusiness()
					, invoicesExpired
					, invoicesNotExpired
					, invoicesToOrders
					, reminderText
					, reminderStatus
					, dueStatus
					, exclusionSet
					);
			// Every state except OK informs the user or logs, then returns; dueStatus names the
			// chosen view in the dialog titles.
			switch (state) {
			case ABORTED:{
				ViewReceivableDetailsAction.logger.info("[FAILED] Aborted by user");
				return;
			}
			case ERROR:{
				MessageDialog.openError(
						shell
						, dueStatus.toString() + " receivable details"
						, "An error occurs when generating PDF file.\nPlease contact support."
						);
				ViewReceivableDetailsAction.logger.error("[FAILED] Can't Generate PDF");
				return;
			}
			case NO_INVOICE:{
				MessageDialog.openInformation(
						shell
						, dueStatus.toString() + " receivable details"
						, "No invoices selected."
						);
				ViewReceivableDetailsAction.logger.info("[FAILED] No invoice checked in GUI.");
				return;
			}
			case NO_INVOICE_OVERDUE:{
				ViewReceivableDetailsAction.logger.info("[FAILED] No invoice checked in GUI for overdue.");
				MessageDialog.openInformation(
						shell
						, dueStatus.toString() + " receivable details"
						, new StringBuilder("No invoices selected for ").append(dueStatus.toString()).toString()
						);
				return;
			}
			case NO_INVOICE_PENDING:{
				ViewReceivableDetailsAction.logger.info("[FAILED] No invoice checked in GUI for pending.");
				MessageDialog.openInformation(
						shell
						, dueStatus.toString() + " receivable details"
						, new StringBuilder("No invoices selected for ").append(dueStatus.toString()).toString()
						);
				return;
			}
			case OK:{
				break;
			}
			}
			// Only the OK state receives a path, so a null here means generation reported success
			// without one.
			if(state.path == null){
				throw new NullPointerException("Path is null, strange error occurs");
			}
			GuiUtils.openFile(state.path, false);
		} catch (Exception e) {
			// Failures are logged and reported to the user with an error dialog.
			logger.error("", e);
			MessageDialog.openError(
					shell
					, "Receivable details"
					, "An error occurs when preparing receivable details.\nPlease contact support."
					);
		} finally {
			// If collecting the kit threw, these stay null and nothing is freed; exclusionSet may
			// still be null after a cancel, which free accepts.
			if(invoicesExpired != null && invoicesNotExpired != null && invoicesToOrders != null){
				UTILS.free(invoicesExpired, invoicesNotExpired, invoicesToOrders, exclusionSet);
			}
			invoicesExpired = null;
			invoicesNotExpired = null;
			invoicesToOrders = null;
			invoicesArray = null;
			exclusionSet = null;
			shell.dispose();
		}
	}

	@Override
	protected void exec(){
		// Only the first selected client is used; the selectable classes limit selection to
		// invoices, which makes the cast hold.
		manageSingleInvoice((OmInvoiceClient)getSelectedClients().get(0));
	}

	/**
	 * Built lazily on first request, then the same list instance is returned on every call.
	 */
	private List<Class> selectables = null;
	@Override
	public List<Class> getSelectableCandidateClasses() {

		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmInvoiceClient.class);

		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		
		return "View receivable details";
	}
	
	public String getImageString() {
		return "icons/SMALL/DOCUMENT_SMALL.png";
	}
	
	public boolean isDirtyControled() {
		return false;
	}
	/**
	 * Enum constants are single shared instances, so path on OK keeps the last generated file path
	 * between calls; it is overwritten just before OK is returned.
	 */
	private enum STATE{
		ABORTED,
		ERROR,
		OK,
		NO_INVOICE,
		NO_INVOICE_OVERDUE,
		NO_INVOICE_PENDING;
		String path = null;
	}
	
	public static class UTILS {

		/**
		 * Orders whose IDs are in this set are skipped when collecting an invoice's orders; it
		 * starts empty.
		 */
		private static TreeSet<Long> excludedOrders = getExcludedOrders();

		private static TreeSet<Long> getExcludedOrders() {
			return new TreeSet<Long>();
		}

		static STATE generatePDF(Display parent
				, CustAccountClient custAccount
				, LinkedList<OmInvoiceClient> invoicesExpired
				, LinkedList<OmInvoiceClient> invoicesNotExpired
				, TreeMap<Long, LinkedList<OmOrderClient>> invoicesToOrders
				, String reminderText
				, EnumReminderStatus reminderStatus
				, EnumDueDateStatus dueStatus
				, TreeSet<Long> exclusionSet
				) {
			// Only lists in the chosen scope are purged: OVERDUE purges just expired, PENDING just
			// not-expired, any other status both.
			if(dueStatus != EnumDueDateStatus.PENDING){//We want expired invoices
				purgeInvoicesList(invoicesExpired, exclusionSet);
			}
			if(dueStatus != EnumDueDateStatus.OVERDUE){//We want not expired invoices
				purgeInvoicesList(invoicesNotExpired, exclusionSet);
			}
			// Checks run in this order; for example OVERDUE with no expired but three pending
			// invoices yields NO_INVOICE_OVERDUE, not NO_INVOICE.
			if(invoicesExpired.size() == 0 && invoicesNotExpired.size() == 0){
				return STATE.NO_INVOICE;
			}
			if(invoicesExpired.size() == 0 && dueStatus == EnumDueDateStatus.OVERDUE){
				return STATE.NO_INVOICE_OVERDUE;
			}
			if(invoicesNotExpired.size() == 0 && dueStatus == EnumDueDateStatus.PENDING){
				return STATE.NO_INVOICE_PENDING;
			}
			// Builds a file-name part: "North  Hall" becomes "North Hall", then "North_Hall";
			// slashes in the date become dashes so they are not read as path separators.
			String accName = StringUtil.stripReservedChar(custAccount.getName());
			accName = accName.replace("  ", " ");
			accName = accName.replace(" ", "_");
			String now = ReceivableDetailsComponents.getNow();
			now = now.replace("/", "-");
			// Suggests a default name in the home directory; a null answer means the user
			// cancelled the file chooser.
			String path = FileNameUtil.askUserForFileName(null, new StringBuilder(FileNameUtil.HOMEDIR).append(File.separator)
					.append("Relevé_de_facture_").append(now).append("_").append(accName).append(".pdf").toString()
					, new String[] {"*.pdf"});
			if(path == null){
				logger.info("Action aborted by user");
				return STATE.ABORTED;
			}
			boolean generated = 
				ReceivableDetailsPDF.generate(path
					, custAccount
					, invoicesExpired
					, invoicesNotExpired
					, invoicesToOrders
					, reminderText
					, reminderStatus
					, dueStatus
				);
			// A false result from the PDF writer maps to ERROR, which the caller reports to the
			// user.
			if(generated){
				STATE state = STATE.OK;
				state.path = path;
				return state;
			}
			return STATE.ERROR;
		}

		/**
		 * This method purge the invoices list of invoices to exclude.
		 * 
		 * @param invoices
		 * @param exclusionSet
		 */
		private static void purgeInvoicesList(LinkedList<OmInvoiceClient> invoices, TreeSet<Long> exclusionSet) {
			// An empty set has nothing to remove, so the list is left untouched.
			if(exclusionSet.isEmpty()){
				return;
			}
			// Walks backwards so removing index i does not shift the indices still to visit.
			// Example: list IDs [10, 20, 30], set {20}: i=2 keeps 30, i=1 removes 20 and the set
			// becomes empty, i=0 keeps 10.
			for(int i=invoices.size()-1;i>-1;i--){
				Long invoiceId = invoices.get(i).getInvoiceId();
				if(exclusionSet.contains(invoiceId)){
					invoices.remove(i);
					// Matched IDs leave the caller's set, so an ID used up on the expired list
					// cannot match again on the not-expired list.
					exclusionSet.remove(invoiceId);
				}
			}
		}

		static Object[] getInvoicesKit(long accountId, Viewer viewer, ClientTag tag) {
			
			return getInvoicesKitFromTreeViewer(accountId, viewer, tag);
		}

		/**
		 * Get lists expired and non expired invoices and map regarding their ID
		 * 
		 * @param accountId
		 * @param viewer
		 * @param tag
		 */
		private static Object[] getInvoicesKitFromTreeViewer(final long accountId
			, Viewer viewer, ClientTag tag){
			// The viewer input must be this tree type; the cast sits outside the try, so a
			// mismatch propagates to the caller's handler directly.
			InvoicesNotPaidTreeImpl tree = (InvoicesNotPaidTreeImpl) viewer.getInput();
			OmInvoiceClient omInvoice = null;
			LinkedList<OmInvoiceClient> expired = new LinkedList<OmInvoiceClient>();
			LinkedList<OmInvoiceClient> notExpired = new LinkedList<OmInvoiceClient>();
			TreeMap<Long, LinkedList<OmOrderClient>> invoiceToOrders = new TreeMap<Long, LinkedList<OmOrderClient>>();
			// Current time in milliseconds; an invoice due exactly now counts as not expired
			// because the test is strictly less than.
			long now = Calendar.getInstance().getTime().getTime();
			try {
				for(ITreeObject node:tree.getChildren()){
					if( ! (node.getNodeObject() instanceof OmInvoiceClient)){
						continue;
					}
					omInvoice = (OmInvoiceClient)node.getNodeObject();
					if( ! omInvoice.getCustAccountBusiness().getAccountId().equals(accountId)){
						continue;
					}
					Long invoiceId = omInvoice.getInvoiceId();
					if(omInvoice.getEcheance().getTime() < now){
						expired.add(omInvoice);
					} else {
						notExpired.add(omInvoice);
					}
					// Every kept invoice gets an entry, even when its order list is empty.
					invoiceToOrders.put(invoiceId, extractOrdersIDs(node, invoiceId, tag));
				}
			} catch (Exception e) {
				ViewReceivableDetailsAction.logger.error("", e);
				// Logged here, then rethrown unchecked so the action's catch shows the error
				// dialog.
				throw new IllegalStateException(e);
			}
			return new Object[]{ expired
				, notExpired
				, invoiceToOrders
				};
		}

		/**
		 * Extract all orders from invoice ID.
		 *  
		 * @param node
		 * @param invoiceId
		 * @param tag
		 */
		private static LinkedList<OmOrderClient> extractOrdersIDs(ITreeObject node, Long invoiceId
			, ClientTag tag){
			LinkedList<OmOrderClient> orders = new LinkedList<OmOrderClient>();
			// Orders already present as child nodes are read from the tree; otherwise they are
			// loaded through OmFactory for the invoice and client tag. Both branches apply the
			// same order exclusion.
			if(node.hasChildren()){
				for(ITreeObject child:node.getChildren()){
					if( ! (child.getNodeObject() instanceof OmOrderClient)){
						continue;
					}
					OmOrderClient oo = (OmOrderClient) child.getNodeObject();
					if(excludedOrders.contains(oo.getOrderId())){
						continue;
					}
					orders.add(oo);
				}
			} else {
				List<OmOrderClient> omOrders = OmFactory.getInstance().loadOmOrder4Invoice(invoiceId, tag);
				for(OmOrderClient oo:omOrders){
					if(excludedOrders.contains(oo.getOrderId())){
						continue;
					}
					orders.add(oo);
				}
			}
			return orders;
		}

		static void freeInvoices(LinkedList<OmInvoiceClient> invoices) {
			// Empties the list in place by removing from the tail until none remain.
			while ( ! invoices.isEmpty()){
				invoices.removeLast();
			}
		}
		static void free(LinkedList<OmInvoiceClient> invoicesExpired
			, LinkedList<OmInvoiceClient> invoicesNotExpired
			, TreeMap<Long, LinkedList<OmOrderClient>> invoicesToOrders
			, TreeSet<Long> exclusionSet
			) {
			while ( ! invoicesExpired.isEmpty()){
				invoicesExpired.removeLast();
			}
			while ( ! invoicesNotExpired.isEmpty()){
				invoicesNotExpired.removeLast();
			}
			while ( ! invoicesToOrders.isEmpty()){
				// Takes the smallest key each pass and empties its order list before dropping it,
				// until the map is empty.
				LinkedList<OmOrderClient> ooLs = invoicesToOrders.remove(invoicesToOrders.firstKey());
				while ( ! ooLs.isEmpty()){
					ooLs.removeLast();
				}
				ooLs = null;
			}
			// Drains the set from its largest element; a null set is skipped.
			while (exclusionSet != null && exclusionSet.pollLast() != null) {
			}
		}
	}

}
