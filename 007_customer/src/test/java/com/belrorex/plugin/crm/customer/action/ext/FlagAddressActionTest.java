package com.belrorex.plugin.crm.customer.action.ext;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAddresseClient;
import com.belrorex.data.pool.ClientPoolTagger;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: account 3's current address is also its delivery address. */
public class FlagAddressActionTest {

	/** On an account of the Search perspective's account search, as the action runs there. */
	@Test
	public void theFlaggedAddressIsSavedWithItsAccount() throws Exception {
		CustAccountClient account = null;
		for (Object o : new SqlFactoryResolver(CustAccountClient.class).getRecords(0, 100, ClientPoolTagger.getInstance()
				.createClientTag(getClass())))
			if (((CustAccountClient) o).getAccountId() == 3)
				account = (CustAccountClient) o;
		Long addressId = account.getCurrentAddresse().getAddresseId();
		boolean flag = account.getCurrentAddresse().isNewAddresse();
		try {
			FlagAddressAction action = new FlagAddressAction();
			action.setInput(account);
			action.exec();
			assertEquals(!flag, Store.get().load(CustAddresseClient.class, addressId).isNewAddresse());
		} finally {
			Store.get().execute("UPDATE CUST_Addresse SET NewAddresse = ? WHERE AddresseId = ?", flag, addressId);
		}
	}
}
