/*
 * Opens the group deposit split dialog for the group deposit last selected in a viewer, handing it
 * the client tag given at construction. The action listens to the viewer's selection only when
 * isAllowed() is true, and it records the first selected element when that element is a group
 * deposit. run opens nothing until such a deposit has been recorded.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentGroupDepositSplit;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SplitGroupDeposit extends BelrorexAllowedAction implements ISelectionChangedListener {

	public static final String ID = SplitGroupDeposit.class.getCanonicalName();

	private Viewer viewer;
	private OmGroupDepositClient selection;
	private ClientTag tag;

	/**
	 * Constructor
	 */
	public SplitGroupDeposit(Viewer _viewer, ClientTag _tag) {
		super(ID);
		tag = _tag;
		viewer = _viewer;

		if (isAllowed())
			viewer.addSelectionChangedListener(this);
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/editcut.png");
	}

	@Override
	public String getText() {
		return "Split Group Deposit ...";
	}

	@Override
	public void run() {
		// Stays null when no group deposit has been selected or when the listener was never added.
		if (selection != null) {
			DlgPaymentGroupDepositSplit dialog = new DlgPaymentGroupDepositSplit(viewer.getControl().getShell());
			dialog.open(selection, tag);
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Empty selections and elements of other types leave the stored deposit unchanged.
		if (!event.getSelection().isEmpty()) {
			Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (obj instanceof OmGroupDepositClient)
				selection = (OmGroupDepositClient) obj;
		}

	}
}
