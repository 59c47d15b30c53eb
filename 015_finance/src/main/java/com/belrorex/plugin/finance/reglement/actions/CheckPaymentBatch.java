/*
 * Toolbar action that asks OmFactory to update secured payments for the system user, then
 * refreshes the given viewer and confirms with an information dialog. All of it runs synchronously
 * inside a busy cursor on the current display, so the UI waits until the update, the refresh and
 * the dialog have all finished.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CheckPaymentBatch extends BelrorexAllowedAction {

	public static final String ID = CheckPaymentBatch.class.getCanonicalName();

	/**
	 * Viewer whose content is reloaded right after the update; it is set only by the constructor.
	 */
	Viewer viewer;

	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(CheckPaymentBatch.class);

	public CheckPaymentBatch(Viewer _viewer) {
		super(ID);
		viewer = _viewer;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/wifi_16.png");
	}

	@Override
	public String getToolTipText() {
		return "Check all payment";
	}

	@Override
	public String getText() {
		return "Check all payment";
	}

	@Override
	public void run() {
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			boolean state = false;

			public void run() {
				// The loop body runs once: state becomes true at its end, so each click does the
				// update, refresh and dialog a single time.
				while (!state) {
					OmFactory.getInstance().updateSecuredPayment(ApplicationContext.getInstance().getSystemUserId());

					viewer.refresh();

					String buts[] = { "Ok" };
					String msgTxt = "\nCheck for payment has been done !";
					MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(), "INFORMATION", null, msgTxt, MessageDialog.INFORMATION, buts, 0);
					msg.open();
					state = true;
				}
			}
		});
	}

}
