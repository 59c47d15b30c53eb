package com.belrorex.plugin.invoice.tree;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementation of the treeObjectModel of the invoices pending LCR payment
 * 
 */
public class InvoicesLcrPendingTreeImpl extends ITreeDataModel implements IDirtyControled {
	/**
	 * Canonical class name, also given to the base model as its name.
	 */
	public static final String ID = InvoicesLcrPendingTreeImpl.class
			.getCanonicalName();

	/**
	 * Data model dirty listener
	 */
	private IDirtyState dirtyState = null;
	
	private static final Logger logger = Logger.getLogger(InvoicesLcrPendingTreeImpl.class);
	/**
	 * Constructor
	 * 
	 */
	public InvoicesLcrPendingTreeImpl() {
		super(ID);
		rebuildTree();
	}
	
	/**
	 * Basic tree rebuild from database
	 * 
	 */
	@Override
	public void basicRebuild() {
		super.basicRebuild();
		// Invoices pending LCR payment are loaded from the factory. Nodes are added only when the
		// list holds at least one invoice.
		List<OmInvoiceClient> invoices = OmFactory.getInstance().loadOmInvoiceLcrPending(getClientTag());

		if (invoices.size() > 0)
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
		// Only invoices are checked; any other client gives false.
		if (daoClient instanceof OmInvoiceClient) {
			try {
				// With the negations worked through, this returns true only when the invoice is
				// ready to send and its payment mode is LCR or LCR NA. Every other combination,
				// and a fetch failure, gives false.
				if (!((((OmInvoiceClient) daoClient).getLuPaymentMode().getPaymentModeId()
						.equals(LuFactory.getInstance().getPaymentModeLcrNa()
								.getPaymentModeId())) && (((OmInvoiceClient) daoClient).getCurrentStatut().getInvoiceStatutId().equals(LuFactory.getInstance().getInvoiceReadyToSend().getInvoiceStatutId())))
						           
						&& 
						(!((((OmInvoiceClient) daoClient).getLuPaymentMode().getPaymentModeId()
						.equals(LuFactory.getInstance().getPaymentModeLcr()
								.getPaymentModeId())) && (((OmInvoiceClient) daoClient).getCurrentStatut().getInvoiceStatutId().equals(LuFactory.getInstance().getInvoiceReadyToSend().getInvoiceStatutId()))))
									           )
					return false;
				else
					return true;
			} catch (FetchException e) {
				logger.error ("", e);
			}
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
