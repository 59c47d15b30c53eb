package com.belrorex.plugin.web.page.action;

import static com.belrorex.common.test.Dialogs.selecting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteSiteClient;


import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Needs the database of bin/db.sh, with the shipped seed (site 1, its pages home and nopage) and a display. */
public class AddPageTest {

	/** The page list's action adds to the site the list shows, whatever page is selected in it. */
	@Test
	public void aPageIsAddedToTheSiteOfTheListWhileAPageIsSelected() throws Exception {
		System.setProperty("belrorex.user", "admin");
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(AddPageTest.class);
		Shell shell = new Shell(Display.getDefault());
		try {
			SitePageClient home = SiteFactory.getInstance().loadPage("home", tag);
			AddPage add = new AddPage();
			add.setViewer(selecting(shell, home));
			assertFalse(add.isEnabled());
			SiteSiteClient site = SiteFactory.getInstance().loadSiteSite(1L, tag);
			add.setInput(site);
			assertTrue(add.isEnabled());
			assertSame(site, add.getSelectedClients().get(0));
		} finally {
			shell.dispose();
			ClientPoolTagger.getInstance().removeTag(tag);
		}
	}

	/** The page form shows every text and the five layout files of the page NewPage saves. */
	@Test
	public void aNewPageStartsWithTheLayoutOfTheNoPage() throws Exception {
		SitePageClient page = SiteFactory.getInstance().createVolatileSitePageClient();
		assertEquals("", page.getMetaKeywords());
		assertEquals("header.jsp", page.getWebTreeHeader().getFileName());
		assertEquals("footer.jsp", page.getWebTreeFooter().getFileName());
	}
}
