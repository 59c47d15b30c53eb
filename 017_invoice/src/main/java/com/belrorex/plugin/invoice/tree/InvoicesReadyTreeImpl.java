package com.belrorex.plugin.invoice.tree;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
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
 * Implementation of the treeObjectModel of the invoices ready to be sent
 * 
 */
public class InvoicesReadyTreeImpl extends ITreeDataModel implements IDirtyControled {
	/**
	 * Canonical class name, also given to the base model as its name.
	 */
	public static final String ID = InvoicesReadyTreeImpl.class
			.getCanonicalName();

	/**
	 * Data model dirty listener
	 */
	private IDirtyState dirtyState = null;
	private static final Logger logger = Logger.getLogger(InvoicesReadyTreeImpl.class);
	/**
	 * Constructor
	 * 
	 */
	public InvoicesReadyTreeImpl() {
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
	 * Basic tree rebuild from database
	 * 
	 */
	@Override
	public void basicRebuild() {
		super.basicRebuild();
		// Ready invoices from the factory become the top-level nodes. The list is added without an
		// emptiness check.
		List<OmInvoiceClient> invoices = OmFactory.getInstance().loadOmInvoiceReady(getClientTag());
		addNodeList2Tree(invoices);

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

		return false;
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
			// True for invoices whose status id is at or before ready-to-send in id order. Later
			// statuses and fetch failures give false.
			if (((OmInvoiceClient) daoClient).getCurrentStatut().getInvoiceStatutId()
					.compareTo(LuFactory.getInstance().getInvoiceReadyToSend().getInvoiceStatutId()) <= 0)
				return true;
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

}
