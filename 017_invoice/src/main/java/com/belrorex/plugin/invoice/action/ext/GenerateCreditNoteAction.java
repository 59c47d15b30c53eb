/*
 * Starts a credit note from one selected invoice and shows it in the Invoice view; nothing is
 * saved here. exec confirms, reloads the invoice by id, asks OmFactory for a volatile credit note
 * and refreshes the view with it. canEnableAction restricts the action to records that are
 * invoices and have a status id above 1.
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

public class GenerateCreditNoteAction extends ViewerActionAbstract {
	public static final String ID 					= GenerateCreditNoteAction.class.getCanonicalName();	
	private static final Logger logger              = Logger.getLogger(GenerateCreditNoteAction.class);	
	private List<Class> selectables					= null;
	
	public GenerateCreditNoteAction() {
		super(ID);
	}
	
	@Override
	protected void exec() {
		OmInvoiceClient	selected	= (OmInvoiceClient) getSelectedClients().get(0);
		
		if(MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "CreditNote confirmation", "Do you really want to generate a creditnote based on this invoice ?")) {
			try {
				// Reloads the invoice by id with this action's client tag before building the
				// credit note; a failure in loading, creating or showing the view is only logged
				// and not rethrown.
				selected	= OmFactory.getInstance().loadOmInvoice(selected.getInvoiceId(), getClientTag());
				OmInvoiceClient	invoice	= OmFactory.getInstance().createVolatileCreditNote(selected, getClientTag());
				// showView opens the Invoice view or brings it forward, and directRefresh then
				// loads the unsaved credit note into it.
				Invoice view	= (Invoice) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(Invoice.ID);
				view.directRefresh(invoice);
			} catch (Exception e) {
				logger.error("", e);
			}		}
	}

		
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Both conditions must hold: a status id greater than 1 and isInvoice true; any exception
		// is logged and disables the action.
		try {
			return (
					((OmInvoiceClient) selectedClient).getCurrentStatut().getInvoiceStatutId() > 1
				) && ((OmInvoiceClient) selectedClient).isInvoice();
		} catch (Exception e) {
			logger.error("", e);
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmInvoiceClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Generate CreditNote";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/CREDITNOTE_INVOICE_SMALL.png";
	}


}
