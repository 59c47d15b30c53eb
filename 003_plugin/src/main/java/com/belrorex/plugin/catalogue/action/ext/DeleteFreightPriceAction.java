/*
 * Deletes freight-price rows after one confirmation that lists each row's order-value range, cost
 * and price. On OK, each LuFreightClient is deleted through LuFactory by its freight id. The
 * action is enabled for any selection of that class.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuFreightClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteFreightPriceAction extends ViewerActionAbstract {

	private static final Logger						logger	= Logger.getLogger(DeleteFreightPriceAction.class);

	public static final String						ID		= DeleteFreightPriceAction.class.getCanonicalName();
	private List<Class> selectables = null;

	public DeleteFreightPriceAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		String confirm = "Are you sure you want to delete the following lines:\n";
		IClient selectedLine = null;
		LuFreightClient freight = null;
		try {
			List<IClient> selectedClients = this.getSelectedClients();
			for (Iterator<IClient> iterator = this.getSelectedClients().iterator(); iterator.hasNext();) {
				selectedLine = iterator.next();
				// A selected item of another class throws ClassCastException here, and the catch
				// block ends the action before the dialog opens.
				freight = (LuFreightClient)selectedLine;
				// Example: range 0 to 500 with cost 25 and price 30 is shown as "0-500 25 30"; no
				// supplier id is listed.
				confirm = confirm+ freight.getOrderValueMin()+"-"+freight.getOrderValueMax()+" "+freight.getFreightCost()+" "+freight.getFreightPrice()+"\n";
			}
			boolean confirmResult = MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Delete Confirm", confirm);
			// Cancel deletes nothing; OK deletes every listed row.
			if (confirmResult == true) {
				for (Iterator iterator = selectedClients.iterator(); iterator.hasNext();) {
					selectedLine = (IClient) iterator.next();
					freight = (LuFreightClient)selectedLine;
					// One delete call per row, in selection order; an exception stops the loop,
					// and earlier rows stay deleted.
					LuFactory.getInstance().deleteLuFreight(freight.getFreightId());
				}
			}
		} catch (Exception e) {
			// Logged and swallowed; no dialog reports the error.
			logger.error("", e);
		}
	}

	public boolean canEnableAction(IClient selectedClient) {
		// No per-item condition; eligibility comes from the candidate class alone.
		return true;
	}

	public List<Class> getSelectableCandidateClasses() {
		if (this.selectables == null) {
			this.selectables = new ArrayList<Class>();
			this.selectables.add(LuFreightClient.class);
		}
		return this.selectables;
	}

	public String getMenuLabel() {
		return "Delete Freight Price";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}

}
