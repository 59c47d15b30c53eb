/*
 * Builds and opens a receivable statement PDF for the customer account of one selected unpaid
 * invoice. selectionChanged records the tree selection and sets whether the action is enabled, and
 * run later reads that recorded selection, so run does nothing until a selection event has
 * arrived. For a single invoice, manageSingleInvoice gathers that account's invoices and their
 * orders from the tree through UTILS.getInvoicesKit and shows a dialog. It then passes the
 * dialog's choices to UTILS.generatePDF, which filters the invoices, asks for a file path and
 * writes the PDF. Afterwards UTILS.free empties every collection that was built.
 */
package com.belrorex.plugin.invoice.action;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.invoice.action.ext.EnumDueDateStatus;
import com.belrorex.plugin.invoice.action.ext.EnumReminderStatus;
import com.belrorex.plugin.invoice.gui.DialogViewReceivableDetails;
import com.belrorex.plugin.invoice.pdf.ReceivableDetailsComponents;
import com.belrorex.plugin.invoice.pdf.ReceivableDetailsPDF;
import com.belrorex.plugin.invoice.tree.InvoicesNotPaidTreeImpl;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.gui.FileNameUtil;
import com.belrorex.utils.gui.PdfGUI;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ViewReceivableDetailsAction extends BelrorexAllowedAction implements ISelectionChangedListener {

	final static Logger logger = Logger.getLogger(ViewReceivableDetailsAction.class);

	/**
	 * Outcome of UTILS.generatePDF, which manageSingleInvoice maps to a message, a log entry or
	 * opening the file.
	 */
	private enum STATE {
		ABORTED,
		ERROR,
		OK,
		NO_INVOICE,
		NO_INVOICE_OVERDUE,
		NO_INVOICE_PENDING;
		/**
		 * Set by generatePDF only on OK; enum constants are single instances, so the value stays
		 * on OK until the next successful generation overwrites it.
		 */
		String path = null;
	}

	public static class UTILS {

		/**
		 * Order ids that extractOrdersIDs leaves out; getExcludedOrders fills it once, when the
		 * class loads.
		 */
		private static TreeSet<Long> excludedOrders = getExcludedOrders();

		private static TreeSet<Long> getExcludedOrders() {
			TreeSet<Long> toReturn = new TreeSet<Long>();
			return toReturn;
		}


		static STATE generatePDF(Display parent, CustAccountClient custAccount,
				LinkedList<OmInvoiceClient> invoicesExpired, LinkedList<OmInvoiceClient> invoicesNotExpired,
				TreeMap<Long, LinkedList<OmOrderClient>> invoicesToOrders,
				String reminderText, EnumReminderStatus reminderStatus, EnumDueDateStatus dueStatus, TreeSet<Long> exclusionSet) {

			// dueStatus picks which lists the exclusion set filters: OVERDUE filters only the
			// expired list, PENDING only the not-yet-due list, and any other value filters both.
			if (dueStatus != EnumDueDateStatus.PENDING) {
				purgeInvoicesList(invoicesExpired, exclusionSet);
			}
			if (dueStatus != EnumDueDateStatus.OVERDUE) {
				purgeInvoicesList(invoicesNotExpired, exclusionSet);
			}
			// The empty checks run after purging, so an invoice excluded in the dialog counts as
			// absent, e.g. OVERDUE with all expired invoices excluded returns NO_INVOICE_OVERDUE.
			if (invoicesExpired.size() == 0 && invoicesNotExpired.size() == 0) {
				return STATE.NO_INVOICE;
			}
			if (invoicesExpired.size() == 0 && dueStatus == EnumDueDateStatus.OVERDUE) {
				return STATE.NO_INVOICE_OVERDUE;
			}
			if (invoicesNotExpired.size() == 0 && dueStatus == EnumDueDateStatus.PENDING) {
				return STATE.NO_INVOICE_PENDING;
			}

			// Makes the account name usable in a file name: "ACME  Sud Est" becomes "ACME Sud Est"
			// and then "ACME_Sud_Est".
			String accName = StringUtil.stripReservedChar(custAccount.getName());
			accName = accName.replace("  ", " ");
			accName = accName.replace(" ", "_");

			// Slashes in the date would be taken as directory separators in the suggested path, so
			// they become dashes.
			String now = ReceivableDetailsComponents.getNow().replace("/", "-");
			String path = FileNameUtil.askUserForFileName(null,
					FileNameUtil.HOMEDIR+File.separator+
					"Relevé_de_facture_"+now+"_"+
					accName+".pdf",
					new String[] {"*.pdf"});
			// A null path means the user closed the file chooser without choosing.
			if (path == null) {
				logger.info("Action aborted by user");
				return STATE.ABORTED;
			}

			if (ReceivableDetailsPDF.generate(path, custAccount, invoicesExpired, invoicesNotExpired, invoicesToOrders, reminderText, reminderStatus, dueStatus)) {
				STATE state = STATE.OK;
				state.path = path;
				return state;
			}

			return STATE.ERROR;
		}

		/**
		 * Walks the list from the end so that removing by index never shifts an element not yet
		 * visited; each matched id is also removed from exclusionSet, so the set is used up and an
		 * id found here is not looked for in the second list.
		 */
		private static void purgeInvoicesList(LinkedList<OmInvoiceClient> invoices, TreeSet<Long> exclusionSet) {
			if (exclusionSet.isEmpty()) {
				return;
			}

			for (int i=invoices.size()-1; i>-1; i--) {
				Long invoiceId = invoices.get(i).getInvoiceId();
				if (exclusionSet.contains(invoiceId)) {
					invoices.remove(i);
					exclusionSet.remove(invoiceId);
				}
			}
		}

		/**
		 * With only one page, every unpaid invoice is already in the tree, so the tree is read
		 * whatever fromDatabase says.
		 */
		static Object[] getInvoicesKit(long accountId, ClientTag tag, boolean fromDatabase) {
			if (InvoicesNotPaidTreeImpl.getInstance().getTotalPage() == 1) {
				return getInvoicesKitFromTreeViewer(accountId, tag);
			}
			return fromDatabase ?
					getInvoicesKitFromDatabase(accountId, tag) :
						getInvoicesKitFromTreeViewer(accountId, tag);
		}


		private static Object[] getInvoicesKitFromDatabase(long accountId,
				ClientTag tag) {
			return null;
		}


		/**
		 * Returns {expired, not yet due, invoice id to orders} in that order, which
		 * manageSingleInvoice relies on when casting; only top-level tree nodes holding an invoice
		 * of accountId are taken.
		 */
		private static Object[] getInvoicesKitFromTreeViewer(long accountId, ClientTag tag) {
			InvoicesNotPaidTreeImpl tree = InvoicesNotPaidTreeImpl.getInstance();
			OmInvoiceClient omInvoice = null;
			LinkedList<OmInvoiceClient> expired = new LinkedList<OmInvoiceClient>();
			LinkedList<OmInvoiceClient> notExpired = new LinkedList<OmInvoiceClient>();
			TreeMap<Long, LinkedList<OmOrderClient>> invoiceToOrders = new TreeMap<Long, LinkedList<OmOrderClient>>();

			// Current time in milliseconds, compared with each invoice's due date.
			long now = Calendar.getInstance().getTime().getTime();
			Long invoiceId = null;
			for (ITreeObject node : tree.getChildren()) {
				if (!(node.getNodeObject() instanceof OmInvoiceClient)) {
					continue;
				}
				omInvoice = (OmInvoiceClient) node.getNodeObject();
				// An invoice whose account cannot be fetched gets null and is skipped.
				CustAccountClient account = getAccount(omInvoice);
				if (account != null && account.getAccountId() == accountId) {
					invoiceId = omInvoice.getInvoiceId();
					// A due date strictly before now counts as expired; a due date equal to now
					// goes to the not-yet-due list.
					if (omInvoice.getEcheance().getTime() < now) {
						expired.add(omInvoice);
					}
					else {
						notExpired.add(omInvoice);
					}
					// Keyed by invoice id, so a second node for the same invoice replaces the
					// first order list.
					invoiceToOrders.put(invoiceId, extractOrdersIDs(node, invoiceId, tag));
				}
			}
			return new Object[] {expired, notExpired, invoiceToOrders};
		}

		private static LinkedList<OmOrderClient> extractOrdersIDs(ITreeObject node,
				Long invoiceId, ClientTag tag) {

			LinkedList<OmOrderClient> orders = new LinkedList<OmOrderClient>();
			OmOrderClient oo = null;
			// Uses the order nodes already present under the invoice node; only when it has no
			// children are the orders loaded through OmFactory with the caller's client tag.
			if (node.hasChildren()) {
				for (ITreeObject child : node.getChildren()) {
					if (child.getNodeObject() instanceof OmOrderClient) {
						oo = (OmOrderClient) child.getNodeObject();
						if (!excludedOrders.contains(oo.getOrderId())) {
							orders.add(oo);
						}
					}
				}
			}
			else {
				List<OmOrderClient> omOrders = OmFactory.getInstance().loadOmOrder4Invoice(invoiceId, tag);
				for (OmOrderClient omOrder : omOrders) {
					if (!excludedOrders.contains(omOrder.getOrderId())) {
						orders.add(omOrder);
					}
				}
			}
			return orders;
		}

		/**
		 * Returns null after logging when the fetch fails; both callers check for null.
		 */
		static CustAccountClient getAccount(OmInvoiceClient invoice) {
			CustAccountClient account = null;
			try {
				account = invoice.getCustAccountBusiness();
			} catch (FetchException e) {
				logger.error("",e);
			}
			return account;
		}

		/**
		 * Empties the caller's list in place; run calls it in its finally block.
		 */
		static void freeInvoices(LinkedList<OmInvoiceClient> invoices) {
			while (!invoices.isEmpty()) {
				invoices.removeLast();
			}
		}

		/**
		 * Empties every collection handed over, including each order list held in the map, and
		 * finally drains exclusionSet with pollLast.
		 */
		static void free(LinkedList<OmInvoiceClient> invoicesExpired,
				LinkedList<OmInvoiceClient> invoicesNotExpired,
				TreeMap<Long, LinkedList<OmOrderClient>> invoicesToOrders,
				TreeSet<Long> exclusionSet) {
			while (!invoicesExpired.isEmpty()) {
				invoicesExpired.removeLast();
			}
			while (!invoicesNotExpired.isEmpty()) {
				invoicesNotExpired.removeLast();
			}
			LinkedList<OmOrderClient> ooLs = null;
			while (!invoicesToOrders.isEmpty()) {
				ooLs = invoicesToOrders .remove(invoicesToOrders.firstKey());
				while (!ooLs.isEmpty()) {
					ooLs.removeLast();
				}
			}
			ooLs = null;
			while (exclusionSet.pollLast() != null);
		}
	}

	public static final String ID = ViewReceivableDetailsAction.class.getCanonicalName();
	/**
	 * Client tag built from ID for this action instance and passed down to OmFactory when orders
	 * must be loaded.
	 */
	private final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);
	protected TreeViewerControler invoicesControler = null;
	private LinkedList<OmInvoiceClient> invoices;
	private Display parent;
	private IStructuredSelection eventSelection;


	private ViewReceivableDetailsAction() {
		super(ID);
		setText("View receivable details");
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/DOCUMENT_SMALL.png"));
	}

	/**
	 * Registers as a listener on the controller, so _invoicesControler must not be null.
	 */
	public ViewReceivableDetailsAction(TreeViewerControler _invoicesControler, Display _parent) {
		this();
		this.parent = _parent;
		invoicesControler = _invoicesControler;
		invoicesControler.addSelectionChangedListener(this);
	}

	private boolean isAllowedForSingleInvoice(IStructuredSelection event) {
		// True only when isAllowed holds, the tree control is enabled and exactly one element is
		// selected.
		boolean canValid = invoicesControler != null && invoicesControler.getControl().isEnabled()
				&& event.size() == 1;
		if (isAllowed() && canValid) {
			return true;
		}
		return false;
	}

	private boolean isAllowedForMultipleInvoices(IStructuredSelection event) {
		boolean canValid = invoicesControler != null && invoicesControler.getControl().isEnabled()
				&& event.size() > 1;
		if (isAllowed() && canValid) {
			return true;
		}
		return false;
	}

	/**
	 * A single invoice node enables the action; a multiple selection disables it but is still
	 * recorded. Any other selection, such as one non-invoice node, changes neither the enabled
	 * state nor the recorded selection.
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection eventSel = (IStructuredSelection) event.getSelection();
		if (isAllowedForSingleInvoice(eventSel) && isAnOmInvoice(event)) {
			setEnabled(true);
			this.eventSelection = eventSel;
		}
		else if (isAllowedForMultipleInvoices(eventSel)) {
			setEnabled(false);
			this.eventSelection = eventSel;
		}
	}

	/**
	 * Checks only the first selected element, which is enough because it is called only for single
	 * selections.
	 */
	private boolean isAnOmInvoice(SelectionChangedEvent event) {
		if (!(((IStructuredSelection) event.getSelection()).getFirstElement() instanceof ITreeObject)) {
			return false;
		}
		ITreeObject node = (ITreeObject) (((IStructuredSelection) event.getSelection()).getFirstElement());
		if (node.getNodeObject() instanceof OmInvoiceClient) {
			return true;
		}
		return false;
	}

	/**
	 * Does nothing until selectionChanged has recorded a selection.
	 */
	public void run() {
		if (this.eventSelection == null) {
			return;
		}

		try {
			setInvoices();

			if (invoices.size() == 0) {
				logger.warn("Invoices size is 0. Stange things occurs, the popup item should not be available");
			}

			// Only exactly one invoice goes to manageSingleInvoice; zero or several go to
			// manageMultipleInvoices.
			if (invoices.size() == 1) {
				manageSingleInvoice();
			}
			else {
				manageMultipleInvoices();
			}

		}
		finally {
			// Clears and drops the list whichever branch ran or threw.
			UTILS.freeInvoices(invoices);
			invoices = null;
		}
	}

	/**
	 * Keeps only tree nodes holding an invoice, in selection order.
	 */
	private void setInvoices() {
		invoices = new LinkedList<OmInvoiceClient>();

		Iterator<?> it = this.eventSelection.iterator();
		Object item = null;
		ITreeObject node = null;
		while (it.hasNext()) {
			item = it.next();
			if (item instanceof ITreeObject) {
				node = (ITreeObject) item;
				if (((ITreeObject) item).getNodeObject() instanceof OmInvoiceClient) {
					invoices.add((OmInvoiceClient) node.getNodeObject());
				}
			}
		}

	}

	private void manageMultipleInvoices() {
		logger.warn("Not implemented, return.");
	}

	private void manageSingleInvoice() {
		// The statement covers the whole account of the selected invoice, not only the selected
		// invoice itself.
		CustAccountClient selectedAccount = UTILS.getAccount(invoices.get(0));
		if (selectedAccount == null) {
			logger.error("[FAILED] Can't fetch customer account of selected invoice");
			return;
		}
		long accountId = selectedAccount.getAccountId();

		// Get relevant informations
		Object[] invoicesArray = UTILS.getInvoicesKit(accountId, TAG, false);
		// Indexes 0, 1 and 2 follow the order of the array built in getInvoicesKitFromTreeViewer.
		LinkedList<OmInvoiceClient> invoicesExpired = (LinkedList<OmInvoiceClient>) invoicesArray[0];
		LinkedList<OmInvoiceClient> invoicesNotExpired = (LinkedList<OmInvoiceClient>) invoicesArray[1];
		TreeMap<Long, LinkedList<OmOrderClient>> invoicesToOrders = (TreeMap<Long, LinkedList<OmOrderClient>>) invoicesArray[2];

		// Modal shell for the dialog; it is given the active shell as parent and disposed on every
		// exit path below.
		Shell shell = new Shell(SWT.APPLICATION_MODAL | SWT.MIN | SWT.RESIZE);

		int result = Window.CANCEL;
		String reminderText = null;
		EnumReminderStatus reminderStatus = null;
		EnumDueDateStatus dueStatus = null;
		TreeSet<Long> exclusionSet = null;
		shell.setParent(parent.getActiveShell());
		// The dialog receives the same lists that are later purged and passed to generatePDF.
		DialogViewReceivableDetails dialog = new DialogViewReceivableDetails(shell, invoicesExpired, invoicesNotExpired, invoicesToOrders);
		try {
			result = dialog.open();
		}
		catch (Exception e) {
			logger.error("Error when opening dialog", e);
			shell.dispose();
			return;
		}


		// On cancel, only the counts and the order ids are logged, and the collections are not
		// freed.
		if (result == Window.CANCEL) {
			doLog(invoicesExpired, invoicesNotExpired, invoicesToOrders);
			shell.dispose();
			return;
		}
		else {

			// The dialog's choices are read only after it returned something other than CANCEL.
			reminderText = dialog.getReminderStatusText();
			reminderStatus = dialog.getReminderStatus();
			dueStatus = dialog.getDueDateStatus();
			exclusionSet = dialog.getInvoicesExclusionSet();

			// Generate PDF
			try{
				STATE state = UTILS.generatePDF(parent, selectedAccount, invoicesExpired, invoicesNotExpired, invoicesToOrders, reminderText, reminderStatus, dueStatus, exclusionSet);
				switch (state) {
				case ABORTED:
					logger.info("[FAILED] Aborted by user");
					break;
				case ERROR:
					MessageDialog.openError(parent.getActiveShell(), dueStatus.toString()+" receivable details", "An error occurs when generating PDF file.\nPlease contact support.");
					logger.error("[FAILED] Can't Generate PDF");
					break;
				case NO_INVOICE:
					MessageDialog.openInformation(parent.getActiveShell(), dueStatus.toString()+" receivable details", "No invoices selected.");
					logger.info("[FAILED] No invoice checked in GUI.");
					break;
				case NO_INVOICE_OVERDUE:
					logger.info("[FAILED] No invoice checked in GUI for overdue.");
					MessageDialog.openInformation(parent.getActiveShell(), dueStatus.toString()+" receivable details", "No invoices selected for "+dueStatus.toString());
					break;
				case NO_INVOICE_PENDING:
					logger.info("[FAILED] No invoice checked in GUI for pending.");
					MessageDialog.openInformation(parent.getActiveShell(), dueStatus.toString()+" receivable details", "No invoices selected for "+dueStatus.toString());
					break;
				// Only OK reaches this branch, and generatePDF sets the path before returning it.
				default:
					if (state.path == null) {
						throw new NullPointerException("Path is null, strange error occurs");
					}
					PdfGUI.openPdf(state.path, false);
					break;
				}
			}
			finally {
				// Frees the collections and disposes the shell whatever the switch did, including
				// when an exception was thrown.
				UTILS.free(invoicesExpired, invoicesNotExpired, invoicesToOrders, exclusionSet);

				invoicesExpired = null;
				invoicesNotExpired = null;
				invoicesToOrders = null;
				invoicesArray = null;
				exclusionSet = null;

				shell.dispose();
			}
		}
	}

	/**
	 * Logs list sizes and one line per invoice, e.g. invoice 12 with orders 5 and 7 gives "12 : 5,
	 * 7" once substring removes the trailing ", ".
	 */
	private static void doLog(LinkedList<OmInvoiceClient> invoicesExpired,LinkedList<OmInvoiceClient> invoicesNotExpired, TreeMap<Long, LinkedList<OmOrderClient>> invoicesToOrders) {
		String msg = "Action seems to be aborted by user :\n\tExpired invoices size : "+invoicesExpired.size()+"\n" +
				"\tNot Expired invoices size : "+invoicesNotExpired.size();
		String line = null;
		for (Long invoiceId : invoicesToOrders.keySet()) {
			line = "\t"+invoiceId+" : ";
			for (OmOrderClient order : invoicesToOrders.get(invoiceId)) {
				line += order.getOrderId()+", ";
			}
			msg += "\n"+(line.substring(0,line.length()-2));
		}
		logger.info(msg);
	}
}
