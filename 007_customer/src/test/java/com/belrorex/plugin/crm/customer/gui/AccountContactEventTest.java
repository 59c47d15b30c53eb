/*
 * Checks that a save operation on an account-contact link gives the link the key "3,2", the
 * account and contact ids joined by a comma. It also checks that reloading from that key finds the
 * same seeded link, id 4.
 */
package com.belrorex.plugin.crm.customer.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;

/** Runs against the seeded MariaDB: link 4 ties account three to Claire Two (contact 2). */
public class AccountContactEventTest {

	@Test
	public void aLinkSavedIsAnnouncedByItsAccountAndContactAndReadBackFromThem() {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		DaoOperation saved = new DaoOperation(CustFactory.getInstance().loadCustAccountContact(3L, 2L, tag), DaoOperationType.DAOSAVE, "other");
		// The key puts the account id before the contact id.
		assertEquals("3,2", saved.getDaoKey());
		assertEquals(Long.valueOf(4), ((CustAccountContactClient) saved.reloadDao(tag)).getAccountContactId());
	}
}
