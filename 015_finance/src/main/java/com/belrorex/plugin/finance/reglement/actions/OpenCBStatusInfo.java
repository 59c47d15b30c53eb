/*
 * Opens DlgCBStatusInfo on the shell of the viewer's control. The viewer is used only to find that
 * shell, and the action neither listens to selections nor passes any data to the dialog.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgCBStatusInfo;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class OpenCBStatusInfo extends BelrorexAllowedAction {

	public static final String ID = OpenCBStatusInfo.class.getCanonicalName();
	/**
	 * Only the viewer's control is read, at run time, so that control must still exist when the
	 * action runs.
	 */
	private Viewer viewer;

	private static final Logger logger = Logger
			.getLogger(OpenCBStatusInfo.class);

	public OpenCBStatusInfo(Viewer _viewer) {
		super(ID);
		this.viewer = _viewer;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.belrorex.plugin.finance.reglement", "icons/info.png");
	}

	@Override
	public String getText() {
		return "CB Status details";
	}

	@Override
	public void run() {
		// With no selection needed, run opens the dialog even before any row is picked.
		DlgCBStatusInfo dialog = new DlgCBStatusInfo(viewer.getControl()
				.getShell());
		dialog.open();
	}
}
