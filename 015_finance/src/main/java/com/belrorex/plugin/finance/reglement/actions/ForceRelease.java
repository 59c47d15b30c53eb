/*
 * Lets the user force the order selected in a viewer through the workflow even with no secure
 * payment linked, after a warning and a typed reason. The listener is registered only when
 * isAllowed() is true, and selectionChanged stores the first selected element as an OmOrderClient.
 * run asks for confirmation, then for a reason, then calls OmFactory.forceRelease with the order
 * id, the system user id and the reason, and finally refreshes the viewer.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ForceRelease extends BelrorexAllowedAction implements
		ISelectionChangedListener {

	public static final String ID = ForceRelease.class.getCanonicalName();
	private Viewer viewer;
	private OmOrderClient selection;

	private static final Logger logger = Logger.getLogger(ForceRelease.class);

	public ForceRelease(Viewer _viewer) {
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
				"icons/Burn-3.png");
	}

	@Override
	public String getText() {
		return "Force Release";
	}

	@Override
	public void run() {
		// Without a stored order, which always holds when the listener was never registered, the
		// action does nothing.
		if (selection == null)
			return;
		String[] buts = { "Ok", "Cancel" };
		String msgTxt = "\nYou are ready to force the order N\ufffd: "
				+ selection.getOrderId()
				+ "."
				+ "\nThis action will let the order go throw the workflow even "
				+ "if no secure payment is linked to it."
				+ "\nWould you like to carry on ?";
		// Ok is button 0 and also the default, so open returning 0 means Ok. Cancel returns 1 and
		// skips the reason dialog.
		MessageDialog msg = new MessageDialog(Display.getDefault()
				.getActiveShell(), "WARNING", null, msgTxt,
				MessageDialog.WARNING, buts, 0);
		int answer = msg.open();
		if (answer == 0) {
			InputDialog dialog = new InputDialog(Display.getDefault()
					.getActiveShell(), "Reason :",
					"please enter the reason for unblocking this order.", "",
					new IInputValidator() {
						// Any reason up to 4000 characters passes, including an empty one. For
						// example, 4001 characters returns the message and keeps OK disabled.
						public String isValid(String newText) {
							if (newText.length() > 4000)
								return "This field is limited to 4000 chars";
							return null;
						}
					});
			if (dialog.open() == InputDialog.OK) {
				OmFactory.getInstance().forceRelease(
						selection.getOrderId(),
						ApplicationContext.getInstance().getSystemUserId(),
						dialog.getValue());
				// The refresh makes the released order's new state visible in the viewer.
				viewer.refresh();
			}
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if (!event.getSelection().isEmpty()) {
			// The cast has no type check, so the rows must be OmOrderClient objects. An empty
			// selection leaves the previous order stored.
			selection = (OmOrderClient) ((IStructuredSelection) event
					.getSelection()).getFirstElement();
		}
	}
}
