/*
 * Opens the payment property dialog on the received payment last selected in a viewer, and listens
 * to selections only when the action is allowed.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentProperty;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class EditPayment extends BelrorexAllowedAction implements ISelectionChangedListener {

	public static final String ID = EditPayment.class.getCanonicalName();

	private Viewer viewer;

	/**
	 * Taken from the first element of each non-empty selection; it is null until then, and run
	 * does nothing while it is null.
	 */
	private OmPaymentReceivedClient selection;
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(EditPayment.class);

	public EditPayment(Viewer _viewer) {
		super(ID);
		viewer = _viewer;
		if (isAllowed()) {
			viewer.addSelectionChangedListener(this);
		}
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/billet-16x16.png");
	}

	@Override
	public String getText() {
		return "Payment Properties";
	}

	@Override
	public void run() {
		// Empty selections never reset the field, so this guard only covers the time before the
		// first selection.
		if (selection == null)
			return;

		DlgPaymentProperty dialog = new DlgPaymentProperty(viewer.getControl().getShell());
		dialog.open(selection);
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {

		if (!event.getSelection().isEmpty()) {
			// The cast requires OmPaymentReceivedClient elements in the viewer; any other first
			// element throws ClassCastException.
			selection = (OmPaymentReceivedClient) ((IStructuredSelection) event.getSelection()).getFirstElement();
		}
	}
}
