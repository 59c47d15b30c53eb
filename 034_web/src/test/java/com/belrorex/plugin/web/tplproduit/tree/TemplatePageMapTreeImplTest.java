package com.belrorex.plugin.web.tplproduit.tree;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SiteTemplateClient;

import org.junit.Test;

/** Needs the database of bin/db.sh, with the shipped seed: the menu Catalogue shows page catalogue, which holds template catalogue-left. */
public class TemplatePageMapTreeImplTest {

	@Test
	public void theTemplatesMapOfAMenusPageListsItsTemplates() throws Exception {
		CatAppTreeClient catalogue = null;
		for (CatAppTreeClient tree : CatFactory.getInstance().loadAllCatAppTree(ClientPoolTagger.getInstance().getGenericTag()))
			if ("Catalogue".equals(tree.getName()))
				catalogue = tree;
		TemplatePageMapTreeImpl map = new TemplatePageMapTreeImpl(catalogue.getSitePage());
		assertEquals(1, map.getChildren().length);
		assertEquals("catalogue-left", ((SiteTemplateClient) map.getChildren()[0].getNodeObject()).getTemplateId());
	}
}
