/*
 * Copies the first selected invoice into a new volatile invoice after the user confirms, then
 * shows the copy in the Invoice view. decorate labels the action as duplicating an invoice or a
 * credit note, depending on isInvoice of the first selected client. The action is enabled for
 * invoice clients that pass the status check in canEnableAction.
 */
package com.belrorex.plugin.invoice.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.view.Invoice;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class DuplicateInvoiceAction extends ViewerActionAbstract {

	/** Identifiant de l'action. */
	public static final String ID = DuplicateInvoiceAction.class
			.getCanonicalName();

	/** Logger de la class. */
	private static final Logger logger = Logger
			.getLogger(DuplicateInvoiceAction.class);

	private List<Class> selectables = null;

	public DuplicateInvoiceAction() {
		super(ID);
	}

	@Override
	protected void decorate() {
		// The invoice label is set first as the default, so it stays when nothing is selected.
		// getDebugString is appended to both labels.
		super.setText("Duplicate Invoice" + this.getDebugString());

		if (this.getSelectedClients() != null
				&& !this.getSelectedClients().isEmpty()) {
			if (!((OmInvoiceClient) getSelectedClients().get(0)).isInvoice()) {
				super.setText("Duplicate CreditNote" + this.getDebugString());
			}
		}
	}

	@Override
	protected void exec() {

		// Only the first selected client is duplicated, and its invoice id is shown in the
		// confirmation text.
		OmInvoiceClient originalSelected = (OmInvoiceClient) this
				.getSelectedClients().get(0);

		boolean doIt = MessageDialog.openConfirm(Display.getDefault()
				.getActiveShell(), "Duplication confirmation",
				"Do you really want to Duplicate "
						+ originalSelected.getInvoiceId() + " ?");
		if (doIt) {
			// The copy is built under this action's client tag. If the dialog is cancelled,
			// neither the copy nor the view change happens.
			OmInvoiceClient invoiceDuplication = OmFactory.getInstance()
					.createVolatileInvoiceDuplication(originalSelected,
							this.getClientTag());
			try {
				Invoice view = (Invoice) PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage()
						.showView(Invoice.ID);
				view.directRefresh(invoiceDuplication);
			} catch (Exception e) {
				// Any failure opening or filling the view is logged along with the viewer. The
				// copy is still made but is not shown.
				logger.error("viewer:" + this.getViewer(), e);
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {

		boolean canEnable = false;
		
		try {
			// Only invoices whose status id is above 1 can be duplicated.
			if (((OmInvoiceClient) selectedClient).getCurrentStatut()
					.getInvoiceStatutId() > 1L) {
				canEnable = true;
			}
		} catch (Exception e) {
			// Any error while reading the status, including a client that is not an invoice, is
			// logged and the action stays disabled.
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
		return "Duplicate Invoice";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DUPLICATE_SMALL.png";
	}
}
