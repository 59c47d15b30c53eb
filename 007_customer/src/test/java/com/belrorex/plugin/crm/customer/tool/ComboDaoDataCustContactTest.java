package com.belrorex.plugin.crm.customer.tool;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.junit.Test;

/** Runs against the MariaDB of bin/db.sh with the seed: account two's one contact is Claire Two. */
public class ComboDaoDataCustContactTest {

	/** The contact combos of an order's delivery address list the account's contacts by name. */
	@Test
	public void anAccountsContactsAreListedByName() throws Exception {
		ComboDaoDataCustContact contacts = new ComboDaoDataCustContact();
		contacts.setSeed(CustFactory.getInstance().loadCustAccount(2L, ClientPoolTagger.getInstance().getGenericTag()));
		assertEquals("Claire Two", contacts.getLabelProvider().getText(contacts.getAllDaoObjects().get(0)));
	}
}
