/*
 * Refresh action with two modes chosen by the constructor. One resets the total record count in
 * the navigation of the unpaid-invoices GUI, and the other rebuilds a tree data model. Each
 * constructor sets one target and leaves the other null.
 */
package com.belrorex.plugin.invoice.action;

import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.plugin.invoice.gui.InvoicesNotPaidGui;

public class HardRefreshAction extends BelrorexAllowedAction
{
    public static final String ID = HardRefreshAction.class.getCanonicalName();
    private InvoicesNotPaidGui invoicesNotPaidGui;
    private ITreeDataModel tree;

    public HardRefreshAction(InvoicesNotPaidGui _invoicesNotPaidGui)
    {
	super(ID);

	setText("Hard Refresh");
	setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/HARDREFRESH_SMALL.png"));

	invoicesNotPaidGui = _invoicesNotPaidGui;

	this.tree = null;
    }

    public HardRefreshAction(ITreeDataModel _tree)
    {
	super(ID);

	this.tree = _tree;
	this.invoicesNotPaidGui = null;

	// The ampersand marks H as the mnemonic key of the menu label.
	setText("&Hard Refresh");
	setToolTipText("Hard Refresh");
	setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/HARDREFRESH_SMALL.png"));

    }

    @Override
    public void run()
    {
	// Both targets are checked independently, so run works whichever constructor was used.
	if (invoicesNotPaidGui != null)
	{
	    invoicesNotPaidGui.resetNavTotalRecords();
	}

	if (tree != null)
	{
	    tree.rebuildTree();
	}
    }
}
