/*
 * Checks the map tree of a page. Built on page catalogue, it lists that page's single template. A
 * template dropped with no target is added to the page and written to SITE_TemplatePageMap. The
 * drop test deletes the mapping row in finally, so the seed keeps one template.
 */
package com.belrorex.plugin.web.tplproduit.tree;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SiteTemplateClient;

import org.eclipse.swt.dnd.DND;
import org.junit.Test;

import stubs.backend.Store;

/** Needs the database of bin/db.sh, with the shipped seed: the menu Catalogue shows page catalogue, which holds template catalogue-left. */
public class TemplatePageMapTreeImplTest {

	@Test
	public void theTemplatesMapOfAMenusPageListsItsTemplates() throws Exception {
		CatAppTreeClient catalogue = null;
		// Every menu is scanned and the last one named Catalogue is kept; if none matches,
		// catalogue stays null and the next line throws.
		for (CatAppTreeClient tree : CatFactory.getInstance().loadAllCatAppTree(ClientPoolTagger.getInstance().getGenericTag()))
			if ("Catalogue".equals(tree.getName()))
				catalogue = tree;
		TemplatePageMapTreeImpl map = new TemplatePageMapTreeImpl(catalogue.getSitePage());
		assertEquals(1, map.getChildren().length);
		assertEquals("catalogue-left", ((SiteTemplateClient) map.getChildren()[0].getNodeObject()).getTemplateId());
	}

	/** A template dropped on the blank of the map, under its last template, goes to the page. */
	@Test
	public void aTemplateDroppedOnTheBlankIsMappedToThePage() throws Exception {
		// The same page is loaded directly by its id, not through the menu.
		TemplatePageMapTreeImpl map = new TemplatePageMapTreeImpl(SiteFactory.getInstance().loadPage("catalogue", ClientPoolTagger.getInstance().getGenericTag()));
		SiteTemplateClient news = SiteFactory.getInstance().loadSiteTemplate("news-box", ClientPoolTagger.getInstance().getGenericTag());
		try {
			// A null target stands for the blank of the tree.
			map.dropTreeNode(null, new TreeObject(news), DND.DROP_COPY);
			assertEquals(2, map.getChildren().length);
			// Store queries the table directly, so the count shows the drop was saved and not only
			// shown in the tree.
			assertEquals(1, Store.get().rows("SELECT 1 FROM SITE_TemplatePageMap WHERE SitePageId = 'catalogue' AND SiteTemplateId = 'news-box'").size());
		} finally {
			// Removing the row restores the seed; without it, the first test would find two
			// templates on the next run.
			Store.get().execute("DELETE FROM SITE_TemplatePageMap WHERE SitePageId = 'catalogue' AND SiteTemplateId = 'news-box'");
		}
	}
}
