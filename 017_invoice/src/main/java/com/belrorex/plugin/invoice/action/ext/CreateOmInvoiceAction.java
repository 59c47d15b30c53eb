/*
 * Creates a new volatile invoice or credit note and shows it in the Invoice view. A boolean given
 * at construction picks the kind. It sets the text and icon through decorate and is passed to the
 * factory when exec runs. The action is always enabled and can run with nothing selected.
 */
package com.belrorex.plugin.invoice.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.view.Invoice;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class CreateOmInvoiceAction extends ViewerActionAbstract {

	/** Identifiant de l'action. */
	public static final String ID = CreateOmInvoiceAction.class.getCanonicalName();

    /** Logger de la class. */
    private static final Logger logger = Logger.getLogger(CreateOmInvoiceAction.class);

    private boolean invoice;
    
	public CreateOmInvoiceAction() {
		// The no-argument constructor makes the invoice variant, not the credit note one.
		this(true);
	}
	
	public CreateOmInvoiceAction(boolean invoice) {
		super(ID);

		this.invoice = invoice;
		
		// decorate reads the invoice field, so it must run after that field is assigned.
		decorate();
	}
	
	/**
	 * Execute l'action.
	 */
	@Override
	protected void exec() {

		OmInvoiceClient newInvoice = OmFactory.getInstance().createVolatileOmInvoice(invoice);
		Invoice openendView;
		try {
			// showView opens or activates the view registered as Invoice.ID, and the cast expects
			// an Invoice. directRefresh then loads the new unsaved invoice into it. On a
			// PartInitException the failure is logged and the invoice is created but not shown.
			openendView = (Invoice) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage().showView(Invoice.ID);
			openendView.directRefresh(newInvoice);
		} catch (PartInitException e) {
			logger.error("", e);
		} 
	}
	
	@Override
	protected void decorate() {
		if (invoice) {
			this.setText("New Invoice");
			this.setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/ADD_INVOICE_SMALL.png"));
		}
		else {
			this.setText("New CreditNote");
			this.setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/ADD_CREDITNOTE_SMALL.png"));
		}
	}
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {
        return true;
    }
	
	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}
	
	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}
	
	@Override
	public boolean isDirtyControled() {
		return false;
	}
	
	@Override
	public String getMenuLabel() {
		return "New Invoice";
	}
	
	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_INVOICE_SMALL.png";
	}
}
