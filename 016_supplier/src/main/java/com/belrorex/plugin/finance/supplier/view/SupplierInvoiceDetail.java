/*
 * Backs the supplier invoice detail view: it builds its GUI, saves an edited invoice and reverts
 * unsaved edits. Saving stores the invoice, then requests a computation for it. Cancelling reloads
 * the stored invoice, or starts a blank volatile one.
 */
package com.belrorex.plugin.finance.supplier.view;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.supplier.gui.SupplierInvoiceDetailGui;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import org.apache.log4j.Logger;

public class SupplierInvoiceDetail extends BelrorexView {

	public static final String	ID	= SupplierInvoiceDetail.class.getCanonicalName();

	private static final Logger	logger	= Logger.getLogger(SupplierInvoiceDetail.class);

	public IClient cancelUpdate(IClient daoToCancel) {
		// A volatile invoice has no stored copy to reload, so its edits are dropped for a fresh
		// volatile invoice.
		if(daoToCancel.isVolatile()) {
			return OmFactory.getInstance().createVolatileOmSupplierInvoice();
		} else {
			try {
				return OmFactory.getInstance().loadOmSupplierInvoice(((OmSupplierInvoiceClient)daoToCancel).getSupplierInvoiceId(), getClientTag());
			} catch (RecordNotFoundException_Exception e) {
				logger.error("", e);
				return OmFactory.getInstance().createVolatileOmSupplierInvoice();
			}
		}
	}

	public IGuiBelrorex newGui() {
		return new SupplierInvoiceDetailGui(this);
	}

	/**
	 * The computation request is sent only after the save returns and uses the id of the returned
	 * invoice, not of the input.
	 */
	public IClient save(IClient daoToSave) {
		// On la sauve
		OmSupplierInvoiceClient retourSauve = OmFactory.getInstance().saveOmSupplierInvoic((OmSupplierInvoiceClient) daoToSave,
				UserContextSGS.getInstance().getSystemUserId(), 2, gui.getClientTag());

		// On cree une demande de calcul a partir de cette supplier invoice
		OmFactory.getInstance().computeChangedSupplierInvoice(retourSauve.getSupplierInvoiceId(),
				UserContextSGS.getInstance().getSystemUserId() );

		// On la retourne
		return retourSauve;
	}

}
