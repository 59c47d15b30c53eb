/*
 * Exercises the customer factory against the seeded database. It covers new accounts and contacts,
 * the account-contact links with their main-contact and main-company flags, contact merging,
 * events and their links to the none records, and project counting. The helpers save records
 * through the factory singleton under one generic tag and note each new account and contact id.
 * The @After method deletes those rows, children first, so tests don't see each other's data.
 * Tests that make other records, a comparator detail, a group or an event, delete those rows
 * themselves.
 */
package com.belrorex.data.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustAddresseClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.market.MarketComparatorDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import stubs.backend.Store;

/** Needs the database of bin/db.sh, with the shipped schema and seed. */
public class CustFactoryTest {

	private final CustFactory cust = CustFactory.getInstance();

	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();

	/** The accounts and contacts the tests make, removed with their links and projects after each test. */
	private final List<Long> accounts = new ArrayList<Long>(), contacts = new ArrayList<Long>();

	/**
	 * Deletes projects, links and the current address before the account row itself, since those
	 * rows point at the account; the address delete must run while the account row exists, because
	 * its subquery reads CurrentAddresseId from it.
	 */
	@After
	public void removeWhatTheTestMade() {
		for (Long id : accounts)
			for (String sql : new String[] { "DELETE FROM CUST_Project WHERE CustAccountId = ?", "DELETE FROM CUST_AccountContact WHERE CustAccountId = ?",
					"DELETE FROM CUST_Addresse WHERE AddresseId IN (SELECT CurrentAddresseId FROM CUST_Account WHERE AccountId = ?)",
					"DELETE FROM CUST_Account WHERE AccountId = ?" })
				Store.get().execute(sql, id);
		// A contact's links go before the contact row; links already removed through their account
		// just delete nothing here.
		for (Long id : contacts) {
			Store.get().execute("DELETE FROM CUST_AccountContact WHERE CustContactId = ?", id);
			Store.get().execute("DELETE FROM CUST_Contact WHERE ContactId = ?", id);
		}
	}

	/**
	 * Saves a new account under the given name and records its id for cleanup; the returned saved
	 * instance is used, since the id is read from it.
	 */
	private CustAccountClient account(String name) {
		CustAccountClient account = cust.createVolatileCustAccountClient();
		account.setName(name);
		account = cust.saveCustAccount(account, null, 0, tag);
		accounts.add(account.getAccountId());
		return account;
	}

	/**
	 * Same as the account helper, for a contact saved under a last name.
	 */
	private CustContactClient contact(String lastName) {
		CustContactClient contact = cust.createVolatileCustContactClient();
		contact.setLastName(lastName);
		contact = cust.saveCustContact(contact, null, 0, tag);
		contacts.add(contact.getContactId());
		return contact;
	}

	/**
	 * Links the two through a new account-contact record, saved with the same null and 0 arguments
	 * as the other helpers.
	 */
	private void link(CustAccountClient account, CustContactClient contact) {
		cust.saveCustAccountContact(cust.createVolatileCustAccountContactClient(account, contact), null, 0, tag);
	}

	@Test
	public void mainContactIsTheOnlyOneOfTheAccount() throws Exception {
		CustAccountClient account = account("main contact test");
		CustContactClient a = contact("A"), b = contact("B");
		link(account, a);
		link(account, b);
		// Setting b after a leaves b as the account's only main contact, and the link to a loses
		// its flag.
		cust.setCustAccountMainContact(account.getAccountId(), a.getContactId(), null);
		cust.setCustAccountMainContact(account.getAccountId(), b.getContactId(), null);
		assertEquals(b.getContactId(), cust.loadCustAccountMainContact(account.getAccountId(), tag).getContactId());
		assertFalse(cust.loadCustAccountContact(account.getAccountId(), a.getContactId(), tag).isMainContact());
	}

	/** As NewContactAction links the contact it made, then as AddExistingAccountAction adds another account. */
	@Test
	public void aContactsFirstCompanyIsItsMainCompany() throws Exception {
		CustAccountClient account = account("new contact test"), other = account("other company");
		CustContactClient contact = cust.createVolatileCustContactClient();
		contact.setLastName("New");
		// Saved with 1 as third argument, unlike the helper's 0; the first account linked becomes
		// the contact's main company, and the later link to the other account does not.
		contact = cust.saveCustContact(contact, null, 1, tag);
		contacts.add(contact.getContactId());
		cust.saveCustAccountContact(cust.createVolatileCustAccountContactClient(account, contact), null, 0, tag);
		link(other, contact);
		assertEquals(account.getAccountId(), cust.loadCustContactMainCompany(contact.getContactId(), tag).getAccountId());
		assertFalse(cust.loadCustAccountContact(other.getAccountId(), contact.getContactId(), tag).isMainCompany());
	}

	@Test
	public void contactGetsARealCompanyAsMainCompanyBeforeTheDefaultAccount() throws Exception {
		CustAccountClient first = account("first company"), account = account("main company test");
		CustContactClient contact = contact("C");
		// Links the first company, then the default account, then account; once the first link is
		// deleted, the relation check has to choose account, a real company, over the default one.
		link(first, contact);
		link(cust.getDefaultAccount(), contact);
		link(account, contact);
		cust.deleteCustAccountContact(first.getAccountId(), contact.getContactId());
		cust.checkCustAccountContactRelation4Contact(contact.getContactId());
		assertEquals(account.getAccountId(), cust.loadCustContactMainCompany(contact.getContactId(), tag).getAccountId());
	}

	/** As NewAccountAction opens the account form on a new account and saves what was typed in it. */
	@Test
	public void aNewAccountComesWithAnAddressToFill() throws Exception {
		CustAccountClient account = cust.createVolatileCustAccountClient();
		// A volatile account already carries a volatile current address and no parcs, so the form
		// can fill the address at once.
		assertTrue(account.getCurrentAddresse().isVolatile());
		assertTrue(account.getCustParcs().isEmpty());
		// the form shows the accountancy number as a text and reads it back as a number
		account.setAccountancyNumber(com.belrorex.utils.Convertion.toLong(String.valueOf(account.getAccountancyNumber())));
		account.setName("new account test");
		account.getCurrentAddresse().setStreet1("4 hill road");
		// Saving with the address filled writes it as a row of its own, which the store reads back
		// by the address's new id.
		account = cust.saveCustAccount(account, null, 1, tag);
		accounts.add(account.getAccountId());
		CustAddresseClient stored = Store.get().load(CustAddresseClient.class, account.getCurrentAddresse().getAddresseId());
		assertEquals("4 hill road", stored.getStreet1());
		// the address is the new account's own
		assertEquals(account.getAccountId(), stored.getCustAccount().getAccountId());
	}

	/** As AddNewComparator makes a comparator and NewComparatorDialog saves it with its settings. */
	@Test
	public void aNewComparatorsAddressIsItsOwn() throws Exception {
		MarketComparatorDetailClient comparator = MarketFactory.getInstance().createVolatileComparatorDetailClient();
		// The comparator's account comes from the customer factory and its detail from the market
		// factory; one saveComparator call stores both, and the returned detail gives the saved
		// account.
		comparator.setCustAccount(cust.createVolatileComparator());
		comparator.getCustAccount().setName("comparator test");
		comparator = MarketFactory.getInstance().saveComparator(comparator, null, 2, tag);
		CustAccountClient account = comparator.getCustAccount();
		accounts.add(account.getAccountId());
		// The comparator detail and the account's group are deleted here, before the shared
		// cleanup removes the account, since that cleanup doesn't cover those tables.
		Store.get().execute("DELETE FROM MARKET_ComparatorDetail WHERE ComparatorDetailId = ?", comparator.getComparatorDetailId());
		Store.get().execute("DELETE FROM CUST_Group WHERE GroupId = ?", account.getCustGroup().getGroupId());
		assertEquals(account.getAccountId(),
				Store.get().load(CustAddresseClient.class, account.getCurrentAddresse().getAddresseId()).getCustAccount().getAccountId());
	}

	/** Edit Customer shows the accountancy number in the account form and reads it back as a number. */
	@Test
	public void everySeededAccountHasAnAccountancyNumber() throws Exception {
		// Each of the seeded accounts 1, 2, 3 and 90 has to load with an accountancy number.
		for (long id : new long[] { 1, 2, 3, 90 })
			assertNotNull(cust.loadCustAccount(id, tag).getAccountancyNumber());
	}

	@Test
	public void mergedContactHandsItsAccountsOverAndIsDeleted() throws Exception {
		CustAccountClient account = account("merge test");
		CustContactClient target = contact("Target"), merged = contact("Merged");
		link(account, merged);
		// After the merge, the link on the account points at target, and the merged contact still
		// loads, flagged as deleted rather than removed; its id stays in the list, so cleanup
		// removes it.
		cust.mergeContacts(target.getContactId(), Arrays.asList(merged.getContactId()), null);
		CustAccountContactClient link = cust.loadCustAccountContact(account.getAccountId(), target.getContactId(), tag);
		assertEquals(target.getContactId(), link.getCustContact().getContactId());
		assertTrue(cust.loadCustContact(merged.getContactId(), tag).isDeleted());
	}

	@Test
	public void anUnsetLinkIsTheNoneRecordOfItsTable() throws Exception {
		// Open Comments and a new comment compare an event's order and project with the none record (id 1)
		assertEquals(Long.valueOf(1), cust.loadCustEvent(2L, tag).getCustProject().getProjectId());
		// A fresh event likewise points its order, project and owner at record 1.
		CustEventClient made = cust.createVolatileCustEventClient();
		assertEquals(Long.valueOf(1), made.getOmOrder().getOrderId());
		assertEquals(Long.valueOf(1), made.getCustProject().getProjectId());
		assertEquals(Long.valueOf(1), made.getEmpUserOwner().getUserId());
		// a record's own table (the none menu's parent) leaves it unset
		assertNull(CatFactory.getInstance().loadCatAppTree(1L, tag).getCatAppTreeParent());
	}

	/** New Comment, then OK (EventModifier): the comment is made by who saves it, not by the none user. */
	@Test
	public void aNewCommentIsMadeByWhoSavesIt() throws Exception {
		CustEventClient made = cust.createVolatileCustEventClient();
		made.setName("comment test");
		// Saved with 2 as second argument; that value comes back as the creator's user id, and the
		// event row is deleted in finally, since the cleanup lists don't cover events.
		made = cust.saveCustEvent(made, 2L, 0, tag);
		try {
			assertEquals(Long.valueOf(2), cust.loadCustEvent(made.getEventId(), tag).getCreatedByEmp().getUserId());
		} finally {
			Store.get().execute("DELETE FROM CUST_Event WHERE EventId = ?", made.getEventId());
		}
	}

	@Test
	public void forecastLeavesClosedProjectsOut() throws Exception {
		CustAccountClient account = account("project test");
		// One open project and one set to lost: the count with true counts only the open one,
		// while the load with false and the range 0 to 10 returns both.
		cust.saveCustProject(cust.createVolatileCustProjectClient(account, null), null, 0, tag);
		com.belrorex.data.cust.CustProjectClient closed = cust.createVolatileCustProjectClient(account, null);
		closed.setLuProjectStatut(LuFactory.getInstance().getProjectLost());
		cust.saveCustProject(closed, null, 0, tag);
		assertEquals(1, cust.countAllCustProject(account.getAccountId(), true));
		assertEquals(2, cust.loadAllCustProject(account.getAccountId(), false, 0, 10, tag).size());
	}
}
