/*
 * Opens DlgAttachedDocs for the order last selected in a viewer. When isAllowed() is true the
 * constructor registers the action as a selection listener. selectionChanged keeps the first
 * element of each non-empty selection as an OmOrderClient, and run gives that order to the dialog,
 * shown on the shell of the viewer's control.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgAttachedDocs;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class OpenAttachedOrderDocs extends BelrorexAllowedAction implements
		ISelectionChangedListener {

	/**
	 * ID is a literal that matches this class's canonical name, so it must be edited by hand if
	 * the class or its package is renamed.
	 */
	public static final String ID = "com.belrorex.plugin.finance.reglement.actions.OpenAttachedOrderDocs";
	private Viewer viewer;
	private OmOrderClient selection;

	private static final Logger logger = Logger
			.getLogger(OpenAttachedOrderDocs.class);

	public OpenAttachedOrderDocs(Viewer _viewer) {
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
				"icons/folder_tar.png");
	}

	@Override
	public String getText() {
		return "Attached Docs";
	}

	@Override
	public void run() {
		// selection is null until a non-empty selection arrives. It is always null if the listener
		// was never registered because isAllowed() was false, and nothing is opened then.
		if (selection == null)
			return;
		DlgAttachedDocs dialog = new DlgAttachedDocs(viewer.getControl()
				.getShell());
		dialog.open(selection);
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if (!event.getSelection().isEmpty()) {
			// The cast has no type check, so the viewer's rows must be OmOrderClient objects. An
			// empty selection leaves the last order in place.
			selection = (OmOrderClient) ((IStructuredSelection) event
					.getSelection()).getFirstElement();
		}
	}
}
