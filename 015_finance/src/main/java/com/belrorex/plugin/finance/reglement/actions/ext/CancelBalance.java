/*
 * Toolbar action that, once the user confirms a warning dialog, cancels the current balance
 * through OmFactory.cancelImportGrandLivreDesTiersFromSage, passing the system user id.
 */
package com.belrorex.plugin.finance.reglement.actions.ext;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CancelBalance  extends BelrorexAllowedAction{



	public static final String ID = CancelBalance.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(getClass());
	
	public CancelBalance(){
		super(ID);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/button_cancel.png"));
		setToolTipText("Cancel Balance ...");
    }

	@Override
	public void run() {
		String[] buts = new String[2];
    	buts[0] = "Ok";
    	buts[1] = "Cancel";
    	String msgTxt = "\nDo you really want to delete the current balance ?";
    	MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
		int answer = msg.open();
		// 0 is the index of the "Ok" button; "Cancel" or closing the dialog returns another code,
		// so nothing is cancelled.
		if(answer==0){
			OmFactory.getInstance().cancelImportGrandLivreDesTiersFromSage(ApplicationContext.getInstance().getSystemUserId());	
		}
	
	}
	
}
