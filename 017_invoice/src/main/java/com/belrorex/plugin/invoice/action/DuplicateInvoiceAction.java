/*
 * Copies the current invoice or credit note into a new unsaved document after confirmation, shows
 * it in the Invoice view and flags it as changed. Enablement requires an input, permission, no
 * pending changes in an attached dirty controller, and a status id above 1. It is recomputed when
 * the input changes, when a controller is attached and when that controller notifies.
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

public class DuplicateInvoiceAction extends BelrorexAllowedAction implements Observer, IDirtyObserver
{
    public static final String ID = DuplicateInvoiceAction.class.getCanonicalName();

    private static final Logger logger = Logger.getLogger(DuplicateInvoiceAction.class);

    private OmInvoiceClient input;
    private DirtyControler dirtyC;

    private InvoiceDetailTreeImpl treeData;

    public void setInput(OmInvoiceClient _invoice)
    {
	input = _invoice;
	resetMenu();

    }

    /**
     * Chooses the word used in the confirmation message from the input's kind; returns null when
     * no input is set.
     */
    private String getInvoiceType()
    {
	if (input != null)
	{
	    if (input.isInvoice())
	    {
		return "Invoice";
	    }
	    return "Credit Note";
	}
	return null;
    }

    public DuplicateInvoiceAction(OmInvoiceClient _invoice, InvoiceDetailTreeImpl _treeData)
    {
	super(ID);

	setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/DUPLICATE_SMALL.png"));

	setText("Duplicate Invoice");
	setToolTipText("Duplicate Invoice");

	input = _invoice;
	this.treeData = _treeData;

	resetMenu();
    }

    @Override
    public void run()
    {

	if (!MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
	"Duplication confirmation",
	"Do you really want to Duplicate this " + getInvoiceType() + " ?"))
	{
	    return;
	}

	// The factory builds the copy from the current input.
	OmInvoiceClient invoice = OmFactory.getInstance().createVolatileInvoiceDuplication(this.input);

	try
	{

	    Invoice view = (Invoice) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(Invoice.ID);

	    view.directRefresh(invoice);

	    // After the copy is loaded, both the tree's dirty state and the view's dirty controller
	    // are marked, so the copy is treated as having unsaved changes.
	    treeData.getDirtyState().dirty();

	    view.getDirtyControler().dirtWorker();

	}
	catch (PartInitException e)
	{

	    // If the view cannot be opened, the copy is neither shown nor marked dirty.
	    logger.error("", e);
	}

    }

    private void resetMenu()
    {
	try
	{

	    // The null check comes before the status fetch through short-circuiting. Status id 1
	    // disables the action and 2 enables it.
	    setEnabled(input != null && isAllowed() && ((dirtyC == null) || !dirtyC.isDirty()) && input.getCurrentStatut().getInvoiceStatutId() > 1);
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
	// Detach from the old controller before registering with the new one, which must be non-null.
	if (dirtyC != null)
	{
	    dirtyC.deleteObserver(this);
	}

	dirtyC = controler;
	dirtyC.addObserver(this);
	resetMenu();
    }

}
