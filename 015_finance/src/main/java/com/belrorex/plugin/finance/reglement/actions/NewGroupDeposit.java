/*
 * Creates a group deposit through two dialogs shown on the view's shell. DlgPaymentGroupChooser
 * first picks a payment mode, and DlgPaymentGroupDeposit then edits a new volatile
 * OmGroupDepositClient for that mode. The action takes no selection and registers no listener.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentGroupChooser;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentGroupDeposit;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class NewGroupDeposit extends BelrorexAllowedAction {

	public static final String ID = "com.belrorex.plugin.finance.reglement.actions.NewGroupDeposit";
	private ViewPart view;

	public NewGroupDeposit(ViewPart view) {
		super(ID);
		this.view = view;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.belrorex.plugin.finance.reglement",
				"icons/ADD_PRODUCT_SMALL.png");
	}

	@Override
	public String getToolTipText() {
		return "New Group Deposit";
	}

	@Override
	public void run() {
		DlgPaymentGroupChooser pgc = new DlgPaymentGroupChooser(view
				.getViewSite().getShell());

		LuPaymentModeClient pMode = pgc.open();

		// A null mode ends the action before any deposit object is created.
		if (pMode != null) {
			OmGroupDepositClient opr = OmFactory.getInstance()
					.createVolatileOmGroupDeposit();
			DlgPaymentGroupDeposit dialog = new DlgPaymentGroupDeposit(view
					.getViewSite().getShell());
			dialog.open(opr, pMode);
			// The volatile deposit is passed to cancelVolatile after the dialog returns, whatever
			// the dialog did with it.
			ClientPoolManager.getInstance().cancelVolatile(opr);
		}
	}
}
