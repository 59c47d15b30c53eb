/*
 * Refunds a card bank operation picked in a viewer by opening the refund dialog for it. When the
 * action is allowed, the constructor subscribes it to the viewer's selection events. Each event
 * whose first element is a bank operation stores that operation, and run later hands the stored
 * operation to the dialog.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgRefundCB;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class RefundCB extends BelrorexAllowedAction implements ISelectionChangedListener {
	public static final String ID = RefundCB.class.getCanonicalName();

	private Viewer viewer;
	private Object selection;

	private static final Logger logger = Logger.getLogger(RefundCB.class);

	/**
	 * Constructor
	 */
	public RefundCB(Viewer _viewer) {
		super(ID);
		viewer = _viewer;

		// Registration depends on isAllowed(); when it returns false no events arrive, selection
		// stays null and run returns at once.
		if (isAllowed())
			viewer.addSelectionChangedListener(this);
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/visa_en-11.png");
	}

	@Override
	public String getText() {
		return "Refound CB";
	}

	@Override
	public void run() {
		// selection stays null until a bank operation has been selected, and nothing is opened
		// before that.
		if (selection == null)
			return;
		// The cast holds because selectionChanged only ever stores bank operations.
		OmBankOperationClient bop = (OmBankOperationClient) selection;

		DlgRefundCB findBanksDraft = new DlgRefundCB(viewer.getControl().getShell());
		findBanksDraft.open(bop);
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		ISelection _selection = event.getSelection();

		// An empty selection, or one whose first element is not a bank operation, leaves the
		// previously stored operation in place.
		if (_selection.isEmpty())
			return;

		if (((StructuredSelection) _selection).getFirstElement() instanceof OmBankOperationClient) {
			selection = ((StructuredSelection) _selection).toList().get(0);
		}
	}

}
