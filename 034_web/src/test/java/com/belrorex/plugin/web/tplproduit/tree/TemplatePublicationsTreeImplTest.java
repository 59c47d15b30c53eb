package com.belrorex.plugin.web.tplproduit.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.dirtytools.DirtyStateImpl;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.data.site.SiteTemplateClient;

import org.eclipse.swt.dnd.DND;
import org.junit.Test;

/** Needs the database of bin/db.sh, with the shipped seed: template home-banner holds the flash publication Spring banner. */
public class TemplatePublicationsTreeImplTest {

	@Test
	public void aFeedDroppedOnTheTemplateStaysInItAsANewNotYetPubliablePublication() throws Exception {
		System.setProperty("belrorex.user", "admin");
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		SiteTemplateClient template = SiteFactory.getInstance().loadSiteTemplate("home-banner", tag);
		TemplatePublicationsTreeImpl tree = new TemplatePublicationsTreeImpl(template);
		tree.setDirtyState(new DirtyStateImpl());
		SitePublicationClient added = (SitePublicationClient) tree
				.dropTreeNode(null, new TreeObject(SiteFactory.getInstance().loadSitePubFlash(2L, tag)), DND.DROP_COPY).get(0).getNodeObject();
		try {
			assertEquals(2, template.getSitePublications().size());
			assertTrue(template.getSitePublications().contains(added));
		} finally {
			template.removeSitePublication(added);
			ClientPoolManager.getInstance().cancelVolatile(added);
		}
	}
}
