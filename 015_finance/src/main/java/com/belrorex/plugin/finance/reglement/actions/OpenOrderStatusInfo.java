/*
 * Menu or toolbar action, labelled "Order Status Info" with an info icon from the reglement plugin
 * bundle, that opens the order status info dialog when run. It keeps no selection: the viewer
 * given at construction only supplies the parent shell for the dialog.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgOrderStatusInfo;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class OpenOrderStatusInfo extends BelrorexAllowedAction {
	public static final String ID = OpenOrderStatusInfo.class
			.getCanonicalName();

	private Viewer viewer;

	private static final Logger logger = Logger
			.getLogger(OpenOrderStatusInfo.class);

	/**
	 * Constructor
	 */
	public OpenOrderStatusInfo(Viewer _viewer) {
		super(ID);
		viewer = _viewer;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/info.png");
	}

	@Override
	public String getText() {
		return "Order Status Info";
	}

	@Override
	public void run() {
		// The dialog is parented on the viewer control's shell, so the viewer's control must
		// already exist when the action runs.
		DlgOrderStatusInfo dialog = new DlgOrderStatusInfo(viewer.getControl()
				.getShell());
		dialog.open();
	}

}
