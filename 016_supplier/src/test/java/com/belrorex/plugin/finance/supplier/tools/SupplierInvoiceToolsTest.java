/*
 * Saves a supplier invoice with one line of 2 units at 12.5 and validates it. It then reloads the
 * invoice under a newly created tag and checks the stored validation flag and the total without
 * tax or freight. The rows are deleted before the assertions run, so a failing assertion leaves
 * none of them behind.
 */
package com.belrorex.plugin.finance.supplier.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.data.om.OmSupplierInvoiceDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the MariaDB of bin/db.sh with the seed data. */
public class SupplierInvoiceToolsTest {

	@Test
	public void validatingStoresTheFlagAndTheTotalsOfTheLines() throws Exception {
		OmFactory om = OmFactory.getInstance();
		OmSupplierInvoiceClient inv = om.createVolatileOmSupplierInvoice();
		// The line is built for this invoice and also added to its detail list, so the save stores
		// it with the invoice.
		OmSupplierInvoiceDetailClient line = om.createVolatileOmSupplierInvoiceDetail(inv);
		inv.getOmSupplierInvoiceDetails().add(line);
		line.setSupplierProductPrice(12.5);
		line.setProductQty(2L);
		inv = om.saveOmSupplierInvoic(inv, null, 1, ClientPoolTagger.getInstance().getGenericTag());

		SupplierInvoiceTools.validateSupplierInvoice(inv);

		// The reload uses a tag created for this class rather than the generic tag the save used.
		OmSupplierInvoiceClient stored = om.loadOmSupplierInvoice(inv.getSupplierInvoiceId(),
				ClientPoolTagger.getInstance().createClientTag(getClass()));
		Store.get().execute("DELETE FROM OM_SupplierInvoiceDetail WHERE OmSupplierInvoiceId = ?", inv.getSupplierInvoiceId());
		Store.get().execute("DELETE FROM OM_SupplierInvoice WHERE SupplierInvoiceId = ?", inv.getSupplierInvoiceId());
		assertTrue(stored.isFinanceValidated());
		// 12.5 times a quantity of 2 gives 25.
		assertEquals(25, stored.getTotalNoTaxWithoutFreight(), 0.001);
	}
}
