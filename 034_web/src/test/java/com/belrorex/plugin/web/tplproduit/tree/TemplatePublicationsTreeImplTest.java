/*
 * Tests drops on a template's publications tree. A flash feed dropped on the template becomes a
 * new publication of that template. A publication moved onto another changes their Ordering
 * values. The first test undoes its change in memory and through the client pool. The second
 * builds its own template and three publications with Store and deletes them in finally.
 */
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

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.junit.Test;

import stubs.backend.Store;

/** Needs the database of bin/db.sh, with the shipped seed: template home-banner holds the flash publication Spring banner. */
public class TemplatePublicationsTreeImplTest {

	@Test
	public void aFeedDroppedOnTheTemplateStaysInItAsANewNotYetPubliablePublication() throws Exception {
		System.setProperty("belrorex.user", "admin");
		// A tag of its own, not the generic one, so this test's loads can be kept apart.
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		SiteTemplateClient template = SiteFactory.getInstance().loadSiteTemplate("home-banner", tag);
		TemplatePublicationsTreeImpl tree = new TemplatePublicationsTreeImpl(template);
		// Each test gives its tree a new DirtyStateImpl before the first drop.
		tree.setDirtyState(new DirtyStateImpl());
		// The drop returns the new nodes; the first holds the publication made from flash feed 2,
		// loaded under this tag.
		SitePublicationClient added = (SitePublicationClient) tree
				.dropTreeNode(null, new TreeObject(SiteFactory.getInstance().loadSitePubFlash(2L, tag)), DND.DROP_COPY).get(0).getNodeObject();
		try {
			// Two publications: the seeded Spring banner and the one just added.
			assertEquals(2, template.getSitePublications().size());
			assertTrue(template.getSitePublications().contains(added));
		} finally {
			// The publication is removed from the template and cancelled in the pool as volatile,
			// so the unsaved addition goes away.
			template.removeSitePublication(added);
			ClientPoolManager.getInstance().cancelVolatile(added);
		}
	}

	/** A publication dropped on another ends just after it; one dropped on itself stays where it is. */
	@Test
	public void aPublicationDroppedOnAnotherEndsJustAfterItAndOnItselfStays() throws Exception {
		// A throwaway template with style flash-wide, so the ordering checks touch no seeded
		// template.
		Store.get().execute("INSERT INTO SITE_Template (TemplateId, Title, Statut, SiteTemplateStyleId) VALUES (?, ?, 0, ?)", "test-drop", "Drop test", "flash-wide");
		// Three publications with Ordering 0, 1 and 2, named test-drop 0 to test-drop 2.
		for (long ordering = 0; ordering < 3; ordering++)
			Store.get().execute("INSERT INTO SITE_Publication (Name, SiteTemplateId, Ordering, Publiable, Deleted) VALUES (?, ?, ?, 1, 0)",
					"test-drop " + ordering, "test-drop", ordering);
		try {
			SiteTemplateClient template = SiteFactory.getInstance().loadSiteTemplate("test-drop", ClientPoolTagger.getInstance().createClientTag(getClass()));
			List<SitePublicationClient> pubs = template.getSitePublications();
			// These are taken by position, so a, b and c match Ordering 0, 1 and 2 only if the
			// template lists them in Ordering order.
			SitePublicationClient a = pubs.get(0), b = pubs.get(1), c = pubs.get(2);
			TemplatePublicationsTreeImpl tree = new TemplatePublicationsTreeImpl(template);
			tree.setDirtyState(new DirtyStateImpl());

			// b is the target and a the dragged node, so a moves just after b: a goes from 0 to 1,
			// b from 1 to 0, and c stays at 2.
			tree.dropTreeNode(new TreeObject(b), new TreeObject(a), DND.DROP_MOVE);
			assertEquals(Arrays.asList(1L, 0L, 2L), Arrays.asList(a.getOrdering(), b.getOrdering(), c.getOrdering()));

			// Dropping a onto itself leaves the order at 1, 0, 2.
			tree.dropTreeNode(new TreeObject(a), new TreeObject(a), DND.DROP_MOVE);
			assertEquals(Arrays.asList(1L, 0L, 2L), Arrays.asList(a.getOrdering(), b.getOrdering(), c.getOrdering()));
		} finally {
			// The publications are deleted first, then the template they name.
			Store.get().execute("DELETE FROM SITE_Publication WHERE SiteTemplateId = ?", "test-drop");
			Store.get().execute("DELETE FROM SITE_Template WHERE TemplateId = ?", "test-drop");
		}
	}
}
