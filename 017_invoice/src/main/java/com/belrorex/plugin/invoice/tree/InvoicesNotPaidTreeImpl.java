package com.belrorex.plugin.invoice.tree;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementation of the treeObjectModel of the sent invoices not paid yet
 * 
 */
public class InvoicesNotPaidTreeImpl extends ITreeDataModel implements
		IDirtyControled {
	public static final String ID = InvoicesNotPaidTreeImpl.class
			.getCanonicalName();

	/**
	 * Data model dirty listener
	 */
	private IDirtyState dirtyState = null;

	/**
	 * Paging state. getTotalPage reads it, so setNavRecord must be called before getTotalPage.
	 */
	private NavRecord navRecord;
	
	   public final int getTotalPage(){
	      return navRecord.getTotalPages();
	   }
	   
	private static final Logger logger = Logger.getLogger(InvoicesNotPaidTreeImpl.class);
	/**
	 * Constructor
	 * 
	 */
	public InvoicesNotPaidTreeImpl() {
		super(ID);
		rebuildTree();
	}

	/**
	 * On first expansion of an invoice node, adds the orders of that invoice
	 * 
	 * @param node
	 *            the node being expanded
	 */
	protected void expandTreeNode(ITreeObject node) {
		// Orders load once per node. The node is flagged expanded even when it holds no invoice,
		// so later expansions never reload or duplicate orders.
		if (!node.wasExpended()) {

			if (node.getNodeObject() instanceof OmInvoiceClient) {
				List<OmOrderClient> orders = OmFactory
						.getInstance()
						.loadOmOrder4Invoice(
								((OmInvoiceClient) node.getNodeObject())
										.getInvoiceId(),  getClientTag());
				node.addNodeList2Tree(orders);
			}
			node.setExpended(true);
		}
	}


	/**
	 * If daoClass is a dao class managed by the tree then return true
	 * 
	 * @param daoClass
	 *            "Daofactory getDaoClientClass()"
	 * @return boolean
	 */
	public boolean isClassStoredInTree(String daoClass) {
		if (daoClass.equals(OmInvoiceClient.class.getCanonicalName()))
			return true;

		if (daoClass.equals(OmOrderClient.class.getCanonicalName()))
			return true;

		return false;
	}

	/**
	 * Return the parent dao class of the given child dao client
	 * 
	 * @param child
	 *            the child dao client
	 * @return String
	 */
	public String getParentDaoClass(IClient child) {
		// Both branches return null, so no client has a dao parent class here.
		if (child instanceof OmInvoiceClient)
			return null;
		return null;
	}

	/**
	 * Invoices hang directly under the model itself. Other clients get no parent.
	 */
	public ITreeObject getNonDaoParent(IClient child) {
		if (child instanceof OmInvoiceClient)
			return this;

		return null;
	}

	/**
	 * ask dao "daoClient" parent to verify if this dat client is interresting
	 * 
	 * @param daoClient
	 *            the client to test
	 * @return boolean
	 */
	public boolean isClientInterresting(IClient daoClient) {
		try {
			if (daoClient instanceof OmInvoiceClient) {
				// Invoices at or past the sent status are checked against the database for an
				// unpaid balance. This relies on status ids sorting in workflow order. Earlier
				// statuses, non-invoices and fetch failures give false.
				if (((OmInvoiceClient) daoClient).getCurrentStatut().getInvoiceStatutId()
						.compareTo(LuFactory.getInstance().getInvoiceSent().getInvoiceStatutId()) >= 0) 
					return OmFactory.getInstance().isOmInvoiceNotPaid (((OmInvoiceClient) daoClient).getInvoiceId());
		
			}
		} catch (FetchException e) {
			logger.error ("", e);
		}
		return false;
	}

	/**
	 * Return the dirty state controler of the data model
	 * 
	 * @return IDirtyState
	 */
	public IDirtyState getDirtyState() {
		return this.dirtyState;
	}

	/**
	 * Control the state of the datamodel
	 * 
	 * @param _dirtyState
	 *            IDirtyState listening the data model
	 */
	public void setDirtyState(IDirtyState _dirtyState) {
		this.dirtyState = _dirtyState;
	}

	public void setNavRecord(NavRecord _navRecord) {
		this.navRecord = _navRecord;

	}

}
