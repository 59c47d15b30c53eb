/*
 * Integration tests that call SiteFactory against a database and check the outcome both through
 * the factory's own loads and through direct queries made with Store. Each test that writes rows
 * removes them again in a finally block, by name or by id, so the seeded counts it checks still
 * hold on the next run. The factory singleton and one generic client tag are shared by every test
 * in the class.
 */
package com.belrorex.data.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SitePubFlashClient;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.data.site.SiteShopAccountClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.service.metier.exception.RecordLinkedException_Exception;

import stubs.backend.Store;

/** Runs against the MariaDB of bin/db.sh with the web shop seed (03-seed-site.sql). */
public class SiteFactoryTest {

	/**
	 * Handed to the loads and saves below, so the clients they return are pooled under this one
	 * tag.
	 */
	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();

	private final SiteFactory site = SiteFactory.getInstance();

	@Test
	public void aFeedThatAPublicationShowsIsKept() {
		// The seeded record 2 must survive the delete attempt, while a record just saved and
		// referenced by nothing must delete, so both outcomes of the same method are checked.
		assertFalse(site.deleteSitePubFlash(2L));
		SitePubFlashClient unused = site.createVolatileSitePubFlashClient();
		unused.setName("unused");
		// The id comes from the client that save returns, so a successful delete here also removes
		// the row this test created.
		assertTrue(site.deleteSitePubFlash(site.saveSitePubFlash(unused, null, 0, tag).getPubFlashId()));
	}

	@Test
	public void goingLivePutsTheTestContentLive() throws Exception {
		// Loads record 6 afresh, takes it live, then loads it again so the comparison reads what
		// was stored rather than the instance in hand.
		SiteWebTreeClient live = site.goLiveSiteWebTree(site.loadSiteWebTree(6L, tag), null, 0, tag);
		assertEquals(live.getTestContent(), site.loadSiteWebTree(6L, tag).getCurrentContent());
	}

	/**
	 * The test passes only if the delete throws this exception.
	 */
	@Test(expected = RecordLinkedException_Exception.class)
	public void aFileAPageUsesIsNotDeleted() throws Exception {
		site.deleteSiteWebTree(4L, tag);
	}

	@Test
	public void savingATemplateSavesThePublicationsAddedToIt() throws Exception {
		SiteTemplateClient template = site.loadSiteTemplate("catalogue-left", tag);
		SitePublicationClient publication = site.createVolatileSitePublicationClient();
		publication.setName("added");
		template.addSitePublication(publication);
		// Stays null when the returned list holds no publication named "added".
		Long id = null;
		try {
			// Walks the template returned by save, not the one built above, because the new
			// publication's id is only known from the saved copy.
			for (SitePublicationClient p : site.saveSiteTemplate(template, null, 0, tag).getSitePublications())
				if ("added".equals(p.getName()))
					id = p.getPublicationId();
			assertEquals("catalogue-left", Store.get().rows("SELECT SiteTemplateId FROM SITE_Publication WHERE PublicationId = ?", id)
					.get(0).get("SiteTemplateId"));
		} finally {
			// Cleans up by name rather than by id, since the id may never have been found.
			Store.get().execute("DELETE FROM SITE_Publication WHERE Name = 'added'");
		}
	}

	/** Edit Template: "Delete selected publication(s)" takes it out of the template's list, then OK saves the template. */
	@Test
	public void aPublicationTakenOutOfItsTemplateIsWrittenDeleted() throws Exception {
		SiteTemplateClient template = site.loadSiteTemplate("catalogue-left", tag);
		SitePublicationClient publication = site.createVolatileSitePublicationClient();
		publication.setName("taken out");
		template.addSitePublication(publication);
		template = site.saveSiteTemplate(template, null, 0, tag);
		try {
			// Iterates over a copy because removing through the publication's template changes the
			// list being walked.
			for (SitePublicationClient p : new ArrayList<SitePublicationClient>(template.getSitePublications()))
				if ("taken out".equals(p.getName()))
					p.getSiteTemplate().removeSitePublication(p);
			site.saveSiteTemplate(template, null, 0, tag);
			// The row is still there after the save, marked Deleted = 1, and exactly one such row
			// must exist.
			assertEquals(1, Store.get().count(SitePublicationClient.class, "Name = 'taken out' AND Deleted = 1"));
		} finally {
			Store.get().execute("DELETE FROM SITE_Publication WHERE Name = 'taken out'");
		}
	}

	@Test
	public void pagesAMenuShowsAreNotOtherPages() {
		List<String> ids = new ArrayList<String>();
		for (SitePageClient page : site.loadPagesNotInCatAppTree(tag))
			ids.add(page.getPageId());
		// home must be among the pages returned and catalogue must not.
		assertTrue(ids.contains("home"));
		assertFalse(ids.contains("catalogue"));
	}

	@Test
	public void eachAccountAddedToAShopGetsAnAllowedAccess() throws Exception {
		CustAccountClient account = CustFactory.getInstance().createVolatileCustAccountClient();
		account.setName("Shop customer");
		// The account must be saved first so it has an id and a current address for the cleanup
		// below.
		account = CustFactory.getInstance().saveCustAccount(account, 2L, 0, tag);
		List<Object> accounts = new ArrayList<Object>();
		accounts.add(account);
		SiteShopAccountClient shop = site.loadSiteShopAccount4AppTree(4L, tag);
		try {
			assertTrue(site.generateShopAccess(accounts, shop, null, 0, tag).get(0).isAllowed());
			// The seed holds two accesses for shop account 4, so one generated access brings the
			// count to 3.
			assertEquals(3, site.loadSiteShopAccess(4L, null, null, tag).size());
		} finally {
			// Removes the access, then the address, then the account, so every row this test added
			// is gone.
			site.deleteSiteShopAccess(shop.getShopAccountId(), account.getAccountId());
			Store.get().execute("DELETE FROM CUST_Addresse WHERE AddresseId = ?", account.getCurrentAddresse().getAddresseId());
			Store.get().execute("DELETE FROM CUST_Account WHERE AccountId = ?", account.getAccountId());
		}
		// Back to the seeded two once the cleanup has run, which checks that the cleanup left
		// nothing behind.
		assertEquals(2, site.loadSiteShopAccess(4L, null, null, tag).size());
	}
}
