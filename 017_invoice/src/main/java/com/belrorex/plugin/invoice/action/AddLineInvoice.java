/*
 * Toolbar action that appends a new unsaved detail line to the invoice given through setInput,
 * then rebuilds the detail tree, marks it dirty and repaints the invoice GUI. Its enabled state is
 * recomputed by resetMenu when the input changes, when a dirty controller is attached and whenever
 * that controller notifies observers. The action stays disabled until an input is set.
 */
package com.belrorex.plugin.invoice.action;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.IDirtyObserver;
import com.belrorex.plugin.invoice.gui.InvoiceGui;
import com.belrorex.plugin.invoice.tree.InvoiceDetailTreeImpl;
import com.belrorex.service.exception.FetchException;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class AddLineInvoice extends BelrorexAllowedAction implements Observer, IDirtyObserver
{
    public static final String ID = AddLineInvoice.class.getCanonicalName();

    private static final Logger LOGGER = Logger.getLogger(AddLineInvoice.class);

    private DirtyControler dirtyC;
    private OmInvoiceClient input = null;
    private InvoiceGui gui;

    private InvoiceDetailTreeImpl treeData;

    public void setInput(OmInvoiceClient _invoice)
    {
	this.input = _invoice;
	// Re-evaluate enablement at once, because a different invoice may have a different status.
	resetMenu();

    }

    public AddLineInvoice(
    	InvoiceGui _gui,
    	InvoiceDetailTreeImpl _treeData) {
	super(ID);

	setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/ADD_SMALL.png"));

	String text = "Add Line";

	setText(text);
	setToolTipText(text);

	this.gui = _gui;
	this.treeData = _treeData;

	resetMenu();
    }

    @Override
    public void run()
    {
	// The factory creates the line for this invoice, but it only appears once the tree is rebuilt
	// on the next line, so creation must come first.
	OmFactory.getInstance().createVolatileOmInvoiceDetail(this.input);
	this.treeData.rebuildTree();
	// Marks the tree as having unsaved changes after the rebuild.
	this.treeData.getDirtyState().dirty();
	this.gui.repaint();

    }

    private void resetMenu()
    {
	boolean _enabled;
	try
	{
	    // Short-circuit order matters: a null input stops evaluation before the status fetch. The
	    // action is enabled only while the status id is at most 5, so 5 enables and 6 disables.
	    _enabled = input != null && isAllowed() && input.getCurrentStatut().getInvoiceStatutId() <= 5L;
	}
	catch (FetchException e)
	{
	    // A failed status fetch is logged and leaves the action disabled.
	    LOGGER.error("", e);
	    _enabled = false;

	}

	setEnabled(_enabled);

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
	// Detach from any previous controller first so only one controller notifies this action. The
	// new controller must be non-null because it is registered at once.
	if (this.dirtyC != null)
	{
	    this.dirtyC.deleteObserver(this);
	}

	this.dirtyC = controler;
	this.dirtyC.addObserver(this);
	resetMenu();
    }

}
