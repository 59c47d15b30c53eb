/*
 * Toolbar action bound to a bank view that opens the bank import dialog and passes that view to
 * the dialog's open call, so the import works against the view.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgImports;
import com.belrorex.plugin.finance.reglement.views.BankView;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * <p>To spawn bank import dialog.</p>
 * <br>
 *
 */
public class BankImportBankView extends BelrorexAllowedAction {

	public final static String ID = BankImportBankView.class.getCanonicalName();
	private BankView viewer;
	
	public BankImportBankView(BankView _viewer){
		
		super(BankImportBankView.ID);
		this.viewer = _viewer;
		super.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.belrorex.plugin.finance.reglement", 
				"icons/download_16.png"));
		super.setToolTipText("Download Bank operations...");
	}
	
	public void run() {
		
    	// The dialog is parented to the view's own shell rather than the active window, and a new
    	// instance is made on each run.
    	DlgImports dlgBank = new DlgImports( this.viewer.getViewSite().getShell());
    	dlgBank.open(this.viewer);
	}
	
}
