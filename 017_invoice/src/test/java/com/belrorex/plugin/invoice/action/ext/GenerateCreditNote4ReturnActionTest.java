/*
 * Checks against order 3 of the seed that the credit note action for a return in the accounting
 * status stays disabled until the return names one of the order's invoices.
 */
package com.belrorex.plugin.invoice.action.ext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.app.IReturnStatus;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.junit.Test;

/** Runs against the seeded MariaDB: order 3 of account three is invoiced. */
public class GenerateCreditNote4ReturnActionTest {

	@Test
	public void aReturnSentToAccountingIsCreditedOnceItNamesTheOrdersInvoice() throws Exception {
		System.setProperty("belrorex.user", "admin");
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		OmFactory om = OmFactory.getInstance();
		OmOrderReturnClient r = om.createVolatileOmOrderReturnClient(tag);
		r.setOmOrder(om.loadOmOrder(3L, tag));
		r.setLuOrderReturnStatut(LuFactory.getInstance().loadLuOrderReturnStatut(IReturnStatus.ACCOUNTING, tag));
		GenerateCreditNote4ReturnAction credit = new GenerateCreditNote4ReturnAction();
		// The return has its order and status but no invoice yet, so the action must stay
		// disabled.
		assertFalse(credit.canEnableAction(r));
		// Only documents whose isInvoice is true are taken, and if there are several the last one
		// wins.
		for (OmInvoiceClient invoice : om.loadOmInvoicesForOrder(3L, tag))
			if (invoice.isInvoice())
				r.setInvoice(invoice);
		assertTrue(credit.canEnableAction(r));
	}
}
