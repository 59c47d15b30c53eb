/*
 * Runs the factory's secured-payment update for the system user without needing any selection,
 * then confirms with an information dialog.
 */
package com.belrorex.plugin.finance.reglement.search.order.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class CheckPaymentBatch extends ViewerActionAbstract {

	public static final String ID = CheckPaymentBatch.class.getCanonicalName() ;
	
	public CheckPaymentBatch() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveOrders") ;
	}

	@Override
	protected void exec() {
		
		// The update and the dialog both run inside showWhile, so the busy cursor stays on the
		// current display until the user closes the dialog.
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
		    boolean state = false;
		      public void run() {
		        // state becomes true at the end of the first pass, so the body runs once per exec.
		        while (state != true) {
		        	OmFactory.getInstance().updateSecuredPayment(UserContextSGS.getInstance().getSystemUserId());
		            String[] buts =  {"Ok"};
			        String msgTxt = "\nCheck for payment has been done !";
			        MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(), "INFORMATION",
							null, msgTxt, MessageDialog.INFORMATION, buts, 0); 
					msg.open();
					state = true;
		        }
		      }
		    });

			
	}
	
	@Override
	public boolean canEnableAction(IClient selectedClient) { return true; }

	@Override
	public List<Class> getSelectableCandidateClasses() {  return new ArrayList<Class>(); }

	@Override
	public String getMenuLabel() { return "Check all payment"; }

	@Override
	public boolean isDirtyControled() { return false; }

	/**
	 * Returning true lets the action run with nothing selected, and the empty candidate list above
	 * expects no selection class.
	 */
	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

	@Override
	public String getImageString() { return "icons/SMALL/RADAR_SMALL.png"; }

}
