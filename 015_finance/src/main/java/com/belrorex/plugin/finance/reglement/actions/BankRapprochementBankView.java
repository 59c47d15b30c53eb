/*
 * Toolbar action bound to a bank view that runs the bank operation reconciliation for the current
 * system user, calls fullUpdate on the view and then confirms with an information dialog.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.views.BankView;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * <p> Adds an action to make rapprochement of bank operations.</p>
 * <br>
 */
public class BankRapprochementBankView extends BelrorexAllowedAction {

	public final static String ID = BankRapprochementBankView.class.getCanonicalName();
	/**
	 * View passed to the constructor; fullUpdate is called on it after each reconciliation.
	 */
	BankView view;

	public BankRapprochementBankView(BankView _view) {
        
		super(ID);
		this.view = _view;
		super.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.belrorex.plugin.finance.reglement",
				"icons/gadu_protocol.png"));
		super.setToolTipText("Try rapprochement ...");
	}

	public void run() {
        
        // Runs under a busy cursor on the calling UI thread. The inner loop executes its body once
        // because state is set true at the end.
        BusyIndicator.showWhile( Display.getCurrent(), new Runnable() {

            boolean state = false;

            @Override
            public void run() {
                while( !state) {
                    OmFactory.getInstance().doBankOpRapprochement( ApplicationContext.getInstance().getSystemUserId());
                    
                    // retreive/refresh the list to really have the new data ...
                    view.fullUpdate();

                    // The update comes before the dialog opens, so the view is already updated
                    // when the user sees the confirmation.
                    final String[] buts = new String[]{"Ok" };
                    final String msgTxt = "\nOperation done !";
                    final MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(),
                            "INFORMATION", null, msgTxt, MessageDialog.INFORMATION, buts, 0);
                    msg.open();

                    state = true;
                }
            }
            
        });
	    
	}
}
