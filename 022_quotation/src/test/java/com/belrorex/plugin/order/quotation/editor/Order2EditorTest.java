/*
 * Checks against the seeded database that a new quotation for account 2 keeps its title line,
 * product line and totals once saved. The test builds a volatile order for the account with a
 * project container, adds a zero-quantity title line and a two-unit line of product local 4, and
 * saves it through the factory. It then reloads the order by its new id and compares the stored
 * values. The finally block removes the rows the save created, so the seed is the same for the
 * next run.
 */
package com.belrorex.plugin.order.quotation.editor;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the MariaDB of bin/db.sh with the seed: account two, its project 2, product local 4 (a HARDWARE switch). */
public class Order2EditorTest {

	@Test
	public void aNewQuotationOfAnAccountIsSavedWithItsTitleProductLineAndTotals() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		OmFactory om = OmFactory.getInstance();
		OmOrderClient order = om.createVolatileOmOrder(CustFactory.getInstance().loadCustAccount(2L, tag),
				om.createVolatileOmProjectContainer(CustFactory.getInstance().loadCustProject(2L, tag)), null, tag);
		// The nanoTime suffix gives each run a different order name.
		order.setName("Switches " + System.nanoTime());
		OmOrderDetailClient title = om.createVolatileOmOrderDetail(order, CatFactory.getInstance().getDefaultProductLocal(), tag);
		title.setLuLineType(LuFactory.getInstance().getLineTypeTitle());
		title.setQuantity(0L);
		title.setDescription("Switches");
		om.createVolatileOmOrderDetail(order, CatFactory.getInstance().loadCatProductLocal(4L, tag), tag).setQuantity(2L);
		// what Order2Editor.save does for a quotation still in the default status
		OmOrderClient saved = om.saveOmOrder(order, null, false, 3, tag);
		try {
			OmOrderClient stored = om.loadOmOrder(saved.getOrderId(), tag);
			assertEquals(2, stored.getOmOrderDetails().size());
			assertEquals("Switches", stored.getOmOrderDetails().get(0).getDescription());
			// The stored customer price must be the lines' 400 plus whatever freight price the
			// save set, compared as doubles within 0.001.
			assertEquals(400 + stored.getFreightPrice(), stored.getCustomerPrice(), 0.001);
			assertEquals("HARDWARE", stored.getProductTypeNames());
			// addressed to the account's contact at its address, as the header's address parts show it
			assertEquals("2 station road", stored.getDeliveryAddresse().getStreet1());
			assertEquals("two@example.com", stored.getInvoiceAddresse().getContactEmail());
		} finally {
			// Detail rows go first because they refer to the order through OmOrderId. The
			// addresses and project container that the save created are removed after the order
			// row.
			Store.get().execute("DELETE FROM OM_OrderDetail WHERE OmOrderId = ?", saved.getOrderId());
			Store.get().execute("DELETE FROM OM_Order WHERE OrderId = ?", saved.getOrderId());
			Store.get().execute("DELETE FROM OM_Addresse WHERE AddresseId IN (?, ?)", saved.getDeliveryAddresse().getAddresseId(),
					saved.getInvoiceAddresse().getAddresseId());
			Store.get().execute("DELETE FROM OM_ProjectContainer WHERE ProjectContainerId = ?", saved.getOmProjectContainer().getProjectContainerId());
		}
	}
}
