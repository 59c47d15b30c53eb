/*
 * Builds a new unsaved credit note from the current invoice after confirmation, loads it into the
 * Invoice view and marks it changed. Enabling requires the input to be an invoice rather than a
 * credit note. It also requires permission, no pending changes in an attached dirty controller,
 * and a status id above 1.
 */
package com.belrorex.plugin.invoice.action;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.IDirtyObserver;
import com.belrorex.plugin.invoice.tree.InvoiceDetailTreeImpl;
import com.belrorex.plugin.invoice.view.Invoice;
import com.belrorex.service.exception.FetchException;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class GenerateCreditNoteAction extends BelrorexAllowedAction implements Observer, IDirtyObserver
{
    public static final String ID = GenerateCreditNoteAction.class.getCanonicalName();

    private static final Logger logger = Logger.getLogger(GenerateCreditNoteAction.class);

    private OmInvoiceClient input;
    private DirtyControler dirtyC;

    private InvoiceDetailTreeImpl treeData;

    public void setInput(OmInvoiceClient _invoice)
    {
	input = _invoice;
	resetMenu();

    }

    public GenerateCreditNoteAction(OmInvoiceClient _invoice, InvoiceDetailTreeImpl _treeData)
    {
	super(ID);

	setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/CREDITNOTE_INVOICE_SMALL.png"));

	setText("Generate Credit Note");
	setToolTipText("Generate Credit Note");

	input = _invoice;
	treeData = _treeData;

	resetMenu();
    }

    @Override
    public void run()
    {

	// Cancelling returns before anything is created.
	if (!MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
	"CreditNote confirmation",
	"Do you really want to generate a creditnote based on this invoice ?"))
	{
	    return;
	}

	// The factory derives the credit note from the current input.
	OmInvoiceClient invoice = OmFactory.getInstance().createVolatileCreditNote(input);

	try
	{

	    Invoice view = (Invoice) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(Invoice.ID);

	    view.directRefresh(invoice);

	    // Both the tree's dirty state and the view's controller are marked, so the new credit note
	    // counts as unsaved.
	    treeData.getDirtyState().dirty();

	    view.getDirtyControler().dirtWorker();

	}
	catch (PartInitException e)
	{
	    // If the view cannot be opened, the credit note is neither shown nor marked dirty.
	    logger.error("", e);
	}

    }

    private void resetMenu()
    {
	try
	{
	    // The isInvoice check means a credit note can never be the source. For example, an invoice
	    // with status id 2 and a clean or missing controller enables the action, while a credit
	    // note in the same state does not.
	    setEnabled(input != null && isAllowed() && input.isInvoice() && ((dirtyC == null) || !dirtyC.isDirty()) && input.getCurrentStatut().getInvoiceStatutId() > 1);
	}
	catch (FetchException e)
	{
	    logger.error("", e);
	    setEnabled(false);
	}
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
	return dirtyC;
    }

    @Override
    public void setDirtyControler(DirtyControler controler)
    {
	// Keeps one subscription by detaching from the previous controller; the new one must be
	// non-null.
	if (dirtyC != null)
	{
	    dirtyC.deleteObserver(this);
	}

	dirtyC = controler;
	dirtyC.addObserver(this);
	resetMenu();
    }

}
