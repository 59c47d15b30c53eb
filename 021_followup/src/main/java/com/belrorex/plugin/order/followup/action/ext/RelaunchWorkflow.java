/*
 * Menu action that reruns the order workflow for selected orders, contracts or contract details
 * once the user confirms. getOmOrderClient turns each selection into its order. exec uses it
 * twice: once to build a single confirmation text, and again after a Yes to ask OmFactory to run
 * each order's workflow from its current status under the system user. canEnableAction resolves
 * the order the same way and enables the action only within a range of status ids.
 */
package com.belrorex.plugin.order.followup.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustContractClient;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class RelaunchWorkflow extends ViewerActionAbstract {
	public static final String ID = RelaunchWorkflow.class.getCanonicalName();

	private static final Logger	logger	= Logger.getLogger(RelaunchWorkflow.class);
	private List<Class> selectables = null;
	
	/**
	 * Re-entry guard: a second exec while one is still running returns at once. The finally block
	 * clears it on every exit, including the early return for an empty selection.
	 */
	private boolean running = false;

	public RelaunchWorkflow() {
		super(ID);
	}

	@Override
	protected void exec() {
		if(running){
			return;
		}
		try {
			running = true;
			// A null or empty selection ends the action without any dialog.
			if (getSelectedClients() == null || getSelectedClients().size() <= 0)
				return;

			String confirmationMsgTxt = "";
			// Selections that resolve to no order are left out of the text, so the dialog may list
			// fewer orders than were selected.
			for (IClient selectedClient : getSelectedClients()) {
				OmOrderClient selection = getOmOrderClient(selectedClient);
				if (selection != null) {
					// Order shown as first order id and version number, e.g. 12345-2
					confirmationMsgTxt += "The workflow will be relaunched for the order : " + selection.getFirstOrderId() + "-" + selection.getVersionNumber() + "\n"
							+ "\t  - Status   : " + selection.getCurrentStatut().getName() + "\n" 
							+ "\t  - Name     : " + selection.getName() + "\n" 
							+ "\t  - Customer : " + selection.getCustAccountBusiness().getName()
							+ "\n\n";
				}
			}

			MessageDialog msgBox = new MessageDialog(
					Display.getDefault().getActiveShell(), "Relaunch WorkFlow Confirmation", null,
					confirmationMsgTxt, MessageDialog.QUESTION,
					new String[] { "Yes", "No" }, 0);

			// Index 0 is "Yes"; "No" or closing the dialog gives another value and nothing runs.
			int answer = msgBox.open();

			if (answer==0) {
				for (IClient selectedClient : getSelectedClients()) {
					// Each selection is resolved again here rather than reusing the orders from
					// the first loop.
					OmOrderClient selection = getOmOrderClient(selectedClient);
					if (selection != null) {
						OmFactory.getInstance().runWorkflow(selection.getCurrentStatut().getOrderStatutId(), selection.getOrderId(), UserContextSGS.getInstance().getSystemUserId());
					}
				}
			}

		} catch (Exception e) {
			// Any exception, including one partway through the run loop, is logged and stops the
			// remaining orders; workflows already run are not undone.
			logger.error("",  e);
		} finally {
			running = false;
		}
	}

	/**
	 * An order is used as is, a contract gives its ongoing order and a contract detail gives the
	 * order of its order detail. Any other type, or an exception, yields null; the exception is
	 * logged with the client's class and key.
	 */
	private OmOrderClient getOmOrderClient(IClient selectedClient) {
		OmOrderClient selection = null;
		try {
			if (selectedClient instanceof OmOrderClient) {
				selection = (OmOrderClient) selectedClient;
			} else if (selectedClient instanceof CustContractClient) {
				selection = ((CustContractClient) selectedClient).getOngoingOrder();
			} else if(selectedClient instanceof CustContractDetailClient){
				selection = ((CustContractDetailClient) selectedClient).getOmOrderDetail().getOmOrder();
			}
		} catch (Exception e) {
			logger.error("clientClass:"+selectedClient.getClass().getCanonicalName() + " clientId:"+selectedClient.getKey(),  e);
		}
		return selection;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		try {
			OmOrderClient selection = null;
			// Repeats the resolution of getOmOrderClient inline, but here only FetchException is
			// caught, and it disables the action.
			if (selectedClient instanceof OmOrderClient) {
				selection = (OmOrderClient) selectedClient;
			} else if (selectedClient instanceof CustContractClient) {
				selection = ((CustContractClient) selectedClient).getOngoingOrder();
			} else if(selectedClient instanceof CustContractDetailClient){
				selection = ((CustContractDetailClient) selectedClient).getOmOrderDetail().getOmOrder();
			}
			// A selection that resolves to no order disables the action.
			if(selection == null)
				return false;
			
			//Enabled only while the order status is between the web quote status and the supplying status, both included
			if(selection.getCurrentStatut().getOrderStatutId() >= LuFactory.getInstance().getWebQuoteStatut().getOrderStatutId() && selection.getCurrentStatut().getOrderStatutId() <= LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId()){
				// Relies on status ids being ordered: with bounds 10 and 20, status 15 enables the
				// action and 21 does not.
				return true;
			}else{
				return false;
			}
		} catch(FetchException fe) {
			logger.error("", fe);
			return false;
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built once on first call and the same list returned afterwards.
		if (selectables==null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderClient.class);
			selectables.add(CustContractClient.class);
			selectables.add(CustContractDetailClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Relaunch Workflow";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/RELAUNCH_WORKFLOW_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
