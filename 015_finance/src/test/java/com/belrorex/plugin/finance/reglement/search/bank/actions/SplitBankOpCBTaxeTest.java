/*
 * Saves a card collection operation of 1000 with a unique deposit id and runs the split action on
 * it. It then reads back every operation whose deposit id starts with that id. With the seeded fee
 * of 0.8 %, 1000 splits into 992 kept on the first row and 8 on a second row whose deposit id is
 * the original plus "-taxe". The finally block deletes both rows by the same prefix, even when an
 * assertion fails.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: the card collection fee (import.banque.cbTaxe) is 0.8 %. */
public class SplitBankOpCBTaxeTest {

	@Test
	public void theCardFeeIsSplitOffACardCollection() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		OmBankOperationClient collection = OmFactory.getInstance().createVolatileOmBankOperationClient();
		collection.setName("TELECOLLECTE TEST");
		// nanoTime keeps the id unique, so the LIKE prefix catches only the rows of this run.
		collection.setBankDepositId("TC-" + System.nanoTime());
		collection.setAmount(1000d);
		collection.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(
				ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.telecollecte"), tag));
		collection = OmFactory.getInstance().saveOmBankOperationMetier(collection, null, 0, tag);
		try {
			List<IClient> selection = new ArrayList<IClient>();
			selection.add(collection);
			SplitBankOpCBTaxe action = new SplitBankOpCBTaxe();
			action.setSelection(selection);
			action.exec();
			// Rows are ordered by BankOperationId, and the test expects the saved collection first
			// and the fee row second.
			List<Map<String, Object>> rows = Store.get().rows("SELECT BankDepositId AS D, Amount AS A FROM OM_BankOperation"
					+ " WHERE BankDepositId LIKE ? ORDER BY BankOperationId", collection.getBankDepositId() + "%");
			// 1000 minus 0.8 % of 1000, which is 8, leaves 992.
			assertEquals(992, ((Number) rows.get(0).get("A")).doubleValue(), 0.001);
			assertEquals(collection.getBankDepositId() + "-taxe", rows.get(1).get("D"));
			assertEquals(8, ((Number) rows.get(1).get("A")).doubleValue(), 0.001);
		} finally {
			Store.get().execute("DELETE FROM OM_BankOperation WHERE BankDepositId LIKE ?", collection.getBankDepositId() + "%");
		}
	}
}
