/*
 * Opens DlgFindPayment for the order last selected in a viewer. The constructor registers the
 * action as a selection listener only when isAllowed() is true. selectionChanged keeps the first
 * selected element when it is an OmOrderClient. run then passes that order to the dialog, which is
 * shown on the shell of the viewer's control.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgFindPayment;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class FindPayment extends BelrorexAllowedAction implements ISelectionChangedListener {

	public static final String ID = FindPayment.class.getCanonicalName();
	private Viewer viewer;
	/**
	 * Last OmOrderClient picked in the viewer. It is kept when the selection is emptied or moves
	 * to an element of another type, so run can still act on an earlier order.
	 */
	private OmOrderClient selection;

	private static final Logger logger = Logger.getLogger(FindPayment.class);

	public FindPayment(Viewer _viewer) {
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
				"icons/billet-16x16.png");
	}

	@Override
	public String getText() {
		return "Find Payment";
	}

	@Override
	public String getToolTipText() {
		return "Open a dialogbox in order find a wire in bank.";
	}

	@Override
	public void run() {
		// Nothing happens before a first order has been selected, which is always the case when
		// the listener was never registered.
		if (selection == null)
			return;
		DlgFindPayment findPayment = new DlgFindPayment(viewer.getControl()
				.getShell());
		findPayment.open(selection);
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if (!event.getSelection().isEmpty()
				&& ((IStructuredSelection) event.getSelection())
						.getFirstElement() instanceof OmOrderClient) {
			selection = (OmOrderClient) ((IStructuredSelection) event
					.getSelection()).getFirstElement();
		}
	}
}
