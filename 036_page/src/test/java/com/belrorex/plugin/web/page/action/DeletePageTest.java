/*
 * Drives DeletePage as a user would, on pages saved just for the test. Its WARNING dialogs are
 * answered through queued handlers, and the stored rows are checked afterwards. Every page id
 * starts with test-, so the After step can remove those pages, their file links and leftover locks
 * by pattern. A page linked to a web tree file raises a second choice, a forced delete, and its
 * confirmation is answered too.
 */
package com.belrorex.plugin.web.page.action;

import static com.belrorex.common.test.Dialogs.answer;
import static com.belrorex.common.test.Dialogs.press;
import static com.belrorex.common.test.Dialogs.selecting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrorex.common.dirtytools.LockManagerSGA;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SitePageWebTreeMapClient;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.backend.Store;

/**
 * The Web pages perspective's Delete page as a user runs it. Needs the database of bin/db.sh with the
 * shipped seed (site 1, file menu.js, 5) and a display.
 */
public class DeletePageTest {

	/**
	 * One pool tag per test instance. close removes it, so clients loaded under it do not outlive
	 * the test.
	 */
	private final ClientTag tag = ClientPoolTagger.getInstance().createClientTag(DeletePageTest.class);
	private Shell shell;

	@Before
	public void open() {
		System.setProperty("belrorex.user", "admin");
		shell = new Shell(Display.getDefault());
	}

	@After
	public void close() {
		shell.dispose();
		// Links are removed before the pages they point to. The test- pattern matches the ids the
		// page helper is given here.
		Store.get().execute("DELETE FROM SITE_PageWebTreeMap WHERE SitePageId LIKE 'test-%'");
		Store.get().execute("DELETE FROM SITE_Page WHERE PageId LIKE 'test-%'");
		// a run stopped part way keeps its lock, which its program's end releases; this JVM signs no session in
		Store.get().execute("DELETE FROM STUB_SessionLock WHERE DaoKey LIKE 'test-%'");
		ClientPoolTagger.getInstance().removeTag(tag);
	}

	/**
	 * Saves a new page of site 1 under the given id. When linked is true, it also maps the page to
	 * web tree file 5, so the delete meets an existing file link.
	 */
	private SitePageClient page(String id, boolean linked) throws Exception {
		SitePageClient page = SiteFactory.getInstance().createVolatileSitePageClient();
		page.setPageId(id);
		page.setSiteSite(SiteFactory.getInstance().loadSiteSite(1L, tag));
		page = SiteFactory.getInstance().saveSitePage(page, 2L, 0, tag);
		if (linked) {
			SitePageWebTreeMapClient map = SiteFactory.getInstance().createVolatileSitePageWebTreeMapClient();
			map.setSitePage(page);
			map.setSiteWebTree(SiteFactory.getInstance().loadSiteWebTree(5L, tag));
			SiteFactory.getInstance().saveSitePageWebTreeMap(map, 2L, 0, tag);
		}
		return page;
	}

	/**
	 * Creates a new DeletePage for each call and attaches it to a viewer whose selection is the
	 * page. exec runs at once, and the handlers queued beforehand close its dialogs.
	 */
	private void delete(SitePageClient page) {
		DeletePage delete = new DeletePage();
		delete.addToViewer(selecting(shell, page));
		delete.exec();
	}

	@Test
	public void aPageIsDeletedOnceConfirmedAndItsFileLinksWithIt() throws Exception {
		SitePageClient free = page("test-free", false);
		// The answer is queued before exec because the confirmation blocks it. No must leave
		// Deleted at 0.
		answer("WARNING", s -> press(s, "No"));
		delete(free);
		assertEquals(1, Store.get().count(SitePageClient.class, "PageId = 'test-free' AND Deleted = 0"));
		// Deleting the same page again after Yes gives one row with Deleted = 1, so a delete flags
		// the row rather than removing it.
		answer("WARNING", s -> press(s, "Yes"));
		delete(free);
		assertEquals(1, Store.get().count(SitePageClient.class, "PageId = 'test-free' AND Deleted = 1"));

		SitePageClient linked = page("test-linked", true);
		// For a linked page the first warning offers a forced delete. Pressing it opens a second
		// WARNING, queued from inside the first handler, and its Ok completes the delete and drops
		// the page's file links.
		answer("WARNING", s -> {
			press(s, "Force delete anyway ?");
			answer("WARNING", t -> press(t, "Ok"));
		});
		delete(linked);
		assertEquals(1, Store.get().count(SitePageClient.class, "PageId = 'test-linked' AND Deleted = 1"));
		assertEquals(0, Store.get().count(SitePageWebTreeMapClient.class, "SitePageId = 'test-linked'"));
	}

	/** A page left undeleted is left unlocked, so another session can open it. */
	@Test
	public void aCancelledDeleteLeavesThePageUnlocked() throws Exception {
		SitePageClient page = page("test-kept", false);
		answer("WARNING", s -> press(s, "No"));
		delete(page);
		// A declined delete must release any lock taken while asking, so getLocker finds no
		// holder.
		assertNull(LockManagerSGA.getInstance().getLocker(page));
	}
}
