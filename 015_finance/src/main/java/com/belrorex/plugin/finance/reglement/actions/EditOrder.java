/*
 * Opens the order property dialog on the order last selected in a viewer, and tracks selections
 * through its listener only when the action is allowed.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgOrderProperty;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class EditOrder extends BelrorexAllowedAction implements ISelectionChangedListener {

	public static final String ID = EditOrder.class.getCanonicalName();

	private Viewer viewer;

	/**
	 * Taken from the first element of each non-empty selection; it is null until then, which makes
	 * run return at once.
	 */
	private OmOrderClient selection;
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(EditOrder.class);

	public EditOrder(Viewer _viewer) {
		super(ID);
		viewer = _viewer;
		if (isAllowed()) {
			viewer.addSelectionChangedListener(this);
		}
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/order_16_16.png");
	}

	@Override
	public String getText() {
		return "Order Properties";
	}

	@Override
	public void run() {
		if (selection == null)
			return;

		DlgOrderProperty dialog = new DlgOrderProperty(viewer.getControl().getShell());
		dialog.open(selection);
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {

		// An empty selection does not clear the field, so run reopens the last order that was
		// selected.
		if (!event.getSelection().isEmpty()) {
			// The cast requires the viewer to hold OmOrderClient elements; any other first element
			// throws ClassCastException here.
			selection = (OmOrderClient) ((IStructuredSelection) event.getSelection()).getFirstElement();
		}
	}
}
