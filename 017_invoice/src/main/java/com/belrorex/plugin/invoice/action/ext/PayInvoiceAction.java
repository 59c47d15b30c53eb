package com.belrorex.plugin.invoice.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Forces the selected invoices to paid.
 *
 */
public class PayInvoiceAction extends ViewerActionAbstract {

	/**
	 * Contains the action id
	 * 
	 */
	public static final String ID = PayInvoiceAction.class.getCanonicalName();

	/**
	 * Empty constructor
	 * 
	 */
	public PayInvoiceAction() {
		// The ID is the class's canonical name, so it follows any rename or move of this class.
		super(ID);
	}

	/**
	 * Does all the job
	 * 
	 */
	@Override
	public void exec() {
		List<IClient> clients = this.getSelectedClients();

		// A null or empty selection returns without touching any invoice.
		if (clients == null || clients.size() <= 0)
			return;

		for (IClient client : clients) {
			// The cast relies on the selection holding only OmInvoiceClient, the single class
			// listed as selectable below.
			OmInvoiceClient invoiceClient = (OmInvoiceClient) client;
			OmFactory.getInstance().payInvoice(invoiceClient.getInvoiceId());
		}
	}

	private ArrayList<Class> selectables;

	/**
	 * return true if the invoice is not fully paid yet.
	 * 
	 * @param iaClient
	 *            client candidate
	 * @return boolean whether the invoice is not fully paid yet
	 */
	@Override
	public boolean canEnableAction(IClient iaClient) {
		OmInvoiceClient invoice = (OmInvoiceClient) iaClient;
		// The action is offered only while the invoice is not fully paid.
		return !invoice.isAllPaid();
	}

	/**
	 * Return an array list of candidated classes
	 * 
	 * @return ArrayList<Class> list of class
	 */
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is built on the first call, and the same instance is returned after that.
		if (this.selectables == null) {
			this.selectables = new ArrayList<Class>();
			this.selectables.add(OmInvoiceClient.class);
		}
		return this.selectables;
	}

	/**
	 * @return String label
	 */
	@Override
	public String getMenuLabel() {
		return "Force Paid";
	}

	/**
	 * Accessor
	 * 
	 * @return String image path
	 */
	@Override
	public String getImageString() {
		return "icons/SMALL/FORCE_PAID_SMALL.png";
	}

	/**
	 * @return boolean whether this action is dirty controled
	 * 
	 */
	public boolean isDirtyControled() {
		return false;
	}
}
