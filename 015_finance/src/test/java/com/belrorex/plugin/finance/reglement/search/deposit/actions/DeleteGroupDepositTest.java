/*
 * Saves two deposits, one with no payments and one with a single payment of 50. It checks that the
 * delete action is not enabled for the deposit holding a payment, and that running the action on
 * the empty deposit removes its row. The finally block deletes whatever is left of both, payments
 * before deposits.
 */
package com.belrorex.plugin.finance.reglement.search.deposit.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB. */
public class DeleteGroupDepositTest {

	private final OmFactory om = OmFactory.getInstance();

	/**
	 * With no argument the helper saves an empty deposit; each amount given adds one unsaved
	 * payment before the save, and the stored deposit is returned.
	 */
	private OmGroupDepositClient deposit(double... payments) throws Exception {
		OmGroupDepositClient deposit = om.createVolatileOmGroupDeposit();
		for (double amount : payments) {
			OmPaymentReceivedClient payment = om.createVolatileOmPaymentReceived();
			payment.setMontantPayment(amount);
			deposit.getOmPaymentReceiveds().add(payment);
		}
		return om.saveOmGroupDeposit(deposit, null, 1, ClientPoolTagger.getInstance().getGenericTag());
	}

	@Test
	public void anEmptyDepositIsDeletedAndOneHoldingAPaymentIsNot() throws Exception {
		OmGroupDepositClient empty = deposit(), full = deposit(50);
		try {
			DeleteGroupDeposit action = new DeleteGroupDeposit();
			// Only the enabling rule is checked for the full deposit; the action is never run on
			// it.
			assertFalse(action.canEnableAction(full));
			List<IClient> selection = new ArrayList<IClient>();
			selection.add(empty);
			action.setSelection(selection);
			action.exec();
			// A count of zero shows that the delete reached the database, not only the in-memory
			// object.
			assertEquals(0, Store.get().count(OmGroupDepositClient.class, "GroupDepositId = ?", empty.getGroupDepositId()));
		} finally {
			Store.get().execute("DELETE FROM OM_PaymentReceived WHERE OmGroupDepositId = ?", full.getGroupDepositId());
			Store.get().execute("DELETE FROM OM_GroupDeposit WHERE GroupDepositId IN (?, ?)", empty.getGroupDepositId(),
					full.getGroupDepositId());
		}
	}
}
