/*
 * Opens DlgCbProperty for the received payment last selected in a viewer. The listener is
 * registered only when isAllowed() is true. selectionChanged casts the first element of any
 * non-empty selection to OmPaymentReceivedClient, and run hands that payment's id to the dialog,
 * shown on the shell of the viewer's control.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgCbProperty;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class OpenCbProperty extends BelrorexAllowedAction implements
		ISelectionChangedListener {

	public static final String ID = OpenCbProperty.class.getCanonicalName();
	private Viewer viewer;
	/**
	 * Keeps the last selected payment, so run can act on a row that is no longer selected.
	 */
	private OmPaymentReceivedClient selection;

	public OpenCbProperty(Viewer _viewer) {
		super(ID);
		this.viewer = _viewer;
		if (isAllowed()) {
			viewer.addSelectionChangedListener(this);
		}
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.belrorex.plugin.finance.reglement",
				"icons/visa_en-11.png");
	}

	@Override
	public String getText() {
		return "CB Detail";
	}

	@Override
	public String getToolTipText() {
		return "Open a dialogbox in order to create a new product publication";
	}

	@Override
	public void run() {
		// The dialog gets 0 and the selected payment's id. Nothing is opened until a
		// non-empty selection has set selection.
		if (selection == null) {
			return;
		}
		DlgCbProperty dialog = new DlgCbProperty(viewer.getControl()
				.getShell(), 0, selection.getPaymentReceivedId());
		dialog.open();
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if (!event.getSelection().isEmpty()) {
			// No instanceof check is made, so the viewer must list OmPaymentReceivedClient rows.
			// An empty selection keeps the previous payment.
			selection = (OmPaymentReceivedClient) ((IStructuredSelection) event
					.getSelection()).getFirstElement();
		}
	}

}
