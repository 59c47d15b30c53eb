/*
 * Marks a supplier invoice as finance-validated, saves it under the system user ID with the
 * generic client pool tag, and then asks the factory to recompute that invoice by its ID.
 */
package com.belrorex.plugin.finance.supplier.tools;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.data.pool.ClientPoolTagger;

import org.apache.log4j.Logger;

public class SupplierInvoiceTools {

	private static final Logger LOGGER = Logger.getLogger(SupplierInvoiceTools.class);

	public static void validateSupplierInvoice(OmSupplierInvoiceClient si){
		si.setFinanceValidated(true);
		OmFactory.getInstance().saveOmSupplierInvoic(
				si, 
				UserContextSGS.getInstance().getSystemUserId(),
				0,
				ClientPoolTagger.getInstance().getGenericTag());
		// The recompute takes only the invoice ID, and it comes after the save that stores the
		// validated flag.
		OmFactory.getInstance().computeChangedSupplierInvoice(
				si.getSupplierInvoiceId(), 
				UserContextSGS.getInstance().getSystemUserId());
	}

}
