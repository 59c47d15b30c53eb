/*
 * Creates a new unsaved invoice or credit note through the factory and loads it into the Invoice
 * view. The kind is fixed at construction by the boolean flag. The action is enabled only when
 * permitted and when no attached dirty controller reports unsaved changes, and it re-checks this
 * on every controller notification. This prevents a new document from replacing one with pending
 * edits.
 */
package com.belrorex.plugin.invoice.action;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.IDirtyObserver;
import com.belrorex.plugin.invoice.view.Invoice;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Creates a blank invoice or credit note
 */
public class CreateOmInvoiceAction extends BelrorexAllowedAction implements Observer, IDirtyObserver
{
    public static final String ID = CreateOmInvoiceAction.class.getCanonicalName();
    private DirtyControler dirtyC;
    /**
     * True builds invoices and false builds credit notes; the same flag picks the icon and the
     * label.
     */
    private boolean invoice;

    private static final Logger logger = Logger.getLogger(CreateOmInvoiceAction.class);

    /**
     * @param _invoice true for an invoice, false for a credit note
     */
    public CreateOmInvoiceAction(boolean _invoice)
    {
	super(ID);

	setImageDescriptor(_invoice ? Activator.getImageDescriptor("icons/SMALL/ADD_INVOICE_SMALL.png") : Activator.getImageDescriptor("icons/SMALL/ADD_CREDITNOTE_SMALL.png"));

	// Produces either "New Invoice" or "New Credit Note".
	String text = new StringBuilder().append("New ").append(_invoice ? "Invoice" : "Credit Note").toString();

	setText(text);
	setToolTipText(text);

	this.invoice = _invoice;

	resetMenu();

    }

    @Override
    public void run()
    {
	OmInvoiceClient _invoice = OmFactory.getInstance().createVolatileOmInvoice(invoice);

	try
	{

	    // showView opens or activates the Invoice view, and directRefresh then loads the newly
	    // created document into it.
	    Invoice view = (Invoice) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(Invoice.ID);
	    view.directRefresh(_invoice);
	}
	catch (PartInitException e)
	{
	    // If the view cannot be opened, the created document is not shown anywhere and the error
	    // is only logged.
	    logger.error("", e);
	}

    }

    private void resetMenu()
    {
	// A missing controller counts as clean, so until setDirtyControler is called only the
	// permission check decides.
	setEnabled(isAllowed() && ((dirtyC == null) || !dirtyC.isDirty()));
    }

    @Override
    public void update(Observable o, Object arg)
    {
	if (o instanceof DirtyControler)
	{
	    resetMenu();
	}
    }

    @Override
    public DirtyControler getDirtyControler()
    {
	return this.dirtyC;
    }

    @Override
    public void setDirtyControler(DirtyControler controler)
    {
	// Detaching first keeps a single subscription when the controller is swapped. The new
	// controller must be non-null.
	if (this.dirtyC != null)
	{
	    this.dirtyC.deleteObserver(this);
	}

	this.dirtyC = controler;
	this.dirtyC.addObserver(this);
	resetMenu();
    }

}
