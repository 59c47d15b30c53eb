/*
 * Deletes the invoice line selected in a tree viewer after the user confirms, either through the
 * action itself or by pressing Delete or Backspace in the tree. It listens to the viewer's
 * selection and keeps only a first element that is a tree node wrapping an invoice detail. It
 * recomputes its enabled state on each selection change. The running flag disables the action and
 * ignores re-entry while a deletion is under way.
 */
package com.belrorex.plugin.invoice.action;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmInvoiceDetailClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.invoice.gui.InvoiceGui;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Display;

public class DeleteLineInvoiceAction extends BelrorexAllowedAction implements ISelectionChangedListener
{
    public static final String ID = DeleteLineInvoiceAction.class.getCanonicalName();

    private static final Logger LOGGER = Logger.getLogger(DeleteLineInvoiceAction.class);

    private boolean running;
    private TreeViewerControler invoiceLinesControler;

    private InvoiceGui gui;

    /**
     * The selected tree node, or null when the first selected element is not a node holding an
     * invoice detail.
     */
    private ITreeObject selection;

    public DeleteLineInvoiceAction(
    	InvoiceGui _gui,
    	TreeViewerControler _invoiceLinesControler) {
	super(ID);

	this.gui = _gui;
	this.invoiceLinesControler = _invoiceLinesControler;

	setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/DELETE_SMALL.png"));

	setText("Delete");
	setToolTipText("Delete the selected Line.");

	this.running = false;

	resetMenu();

	// Registering as a listener keeps the stored selection and the enabled state in step with the
	// viewer.
	invoiceLinesControler.addSelectionChangedListener(this);

	// Keyboard shortcut that fires on key release, and only when the viewer has a selection and
	// the action is enabled, so the same status checks as the menu apply.
	invoiceLinesControler.getControl().addKeyListener(new KeyAdapter()
	{

	    @Override
	    public void keyReleased(KeyEvent e)
	    {
		// Delete (127) or Backspace (8)
		if ((e.keyCode == SWT.DEL || e.keyCode == SWT.BS) && !invoiceLinesControler.getSelection().isEmpty() && isEnabled())
		{
		    run();
		}

	    }

	});
    }

    @Override
    public void run()
    {
	// Ignores a call that arrives while a deletion is still in progress.
	if (running)
	{
	    return;
	}

	// The confirmation names the line by its product description and invoiced quantity.
	String message =  new StringBuilder()
	    .append("Are you sure you want to delete line ")
	    .append(((OmInvoiceDetailClient)selection.getNodeObject()).getProductDescription())
	    .append(" Qty:")
	    .append(((OmInvoiceDetailClient)selection.getNodeObject()).getQuantityInvoiced())
	    .toString();

	if (!(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Confirm", message)))
	{
	    return;
	}

	// Disables the action before deleting. It becomes enabled again through resetMenu only after
	// the tree and the GUI have been updated.
	running = true;
	resetMenu();

	invoiceLinesControler.deleteNode(selection);

	gui.repaint();

	running = false;

	resetMenu();

    }

    public void resetMenu()
    {
	boolean canValid = false;
	try
	{
	    // Each check guards the next, so the node cast and status fetch run only when there is a
	    // controller, an enabled control and a selection. Deletion is allowed only while the
	    // owning invoice's status id is below the id of the sent status from the lookup factory.
	    canValid =
	    invoiceLinesControler != null
		&& invoiceLinesControler.getControl().isEnabled()
		&& selection != null
		&& ((OmInvoiceDetailClient) selection.getNodeObject()).getOmInvoice().getCurrentStatut().getInvoiceStatutId() < LuFactory.getInstance().getInvoiceSent().getInvoiceStatutId();
	}
	catch (FetchException e)
	{
	    // When the fetch fails, canValid stays false and the action is disabled.
	    LOGGER.error("", e);

	}
	setEnabled(isAllowed() && !running && canValid);

    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
	// Cleared first so that selecting anything other than a detail line disables the action.
	selection = null;

	if (!event.getSelection().isEmpty() && (((IStructuredSelection) event.getSelection()).getFirstElement() instanceof ITreeObject))
	{
	    ITreeObject selobj = (ITreeObject) ((IStructuredSelection) event.getSelection()).getFirstElement();
	    if (selobj.getNodeObject() instanceof OmInvoiceDetailClient)
	    {
		selection = selobj;
	    }

	}

	resetMenu();

    }

}
