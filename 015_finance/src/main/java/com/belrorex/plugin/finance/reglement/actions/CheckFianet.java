/*
 * Triggers OmFactory's Fianet evaluation update for the system user under a busy cursor, then
 * refreshes the viewer and reports success in a dialog. It does not depend on a selection and
 * registers no listener.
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

public class CheckFianet extends BelrorexAllowedAction{

	public static final String ID = CheckFianet.class.getCanonicalName();
	Viewer viewer ;
	private static final Logger logger = Logger.getLogger(CheckFianet.class);
	
	public CheckFianet(Viewer _viewer){
		super(ID);
		viewer = _viewer;
	}
	
	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin
		.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/boule_new.png");
	}
	public String getToolTipText() {
		return "Check all payment";
	}
	@Override
	public String getText() {
		return "Check all payment";
	}

	@Override
	public void run() {
		// showWhile runs the runnable on the calling thread; Display.getCurrent returns null
		// outside the UI thread.
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			boolean state = false;
			@Override
			public void run() {
				// The state flag limits the loop to one pass.
				while(!state){
				    OmFactory.getInstance().updateFianetEvaluations(ApplicationContext.getInstance().getSystemUserId());
					viewer.refresh();
					String[] buts = {"Ok"};
					
					StringBuilder sb = new StringBuilder();
					sb.append("\nFianet Check has been done successfully !");
					MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell()
							, "INFORMATION", null, sb.toString()
							, MessageDialog.INFORMATION, buts, 0);
					// The success message follows without any check of the update's result.
					msg.open();
					state = true;
				}
			}
		});
		
	}
	
}
