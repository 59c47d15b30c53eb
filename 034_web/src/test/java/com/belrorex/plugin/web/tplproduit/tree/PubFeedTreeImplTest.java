/*
 * Checks that the feed tree builds one group per kind from the seed: five groups, flash first and
 * RSS third, each holding named seeded feeds.
 */
package com.belrorex.plugin.web.tplproduit.tree;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.site.SitePubFlashClient;
import com.belrorex.data.site.SitePubRssClient;

/** Needs the database of bin/db.sh, with the shipped seed: one feed of each kind. */
public class PubFeedTreeImplTest {

	@Test
	public void feedsAreGroupedByKind() {
		ITreeObject[] groups = new PubFeedTreeImpl().getChildren();
		assertEquals(5, groups.length);
		assertEquals("PubFlashFeed", groups[0].getName());
		// Spring banner is expected as the second flash child, not the first.
		assertEquals("Spring banner", ((SitePubFlashClient) groups[0].getChildren()[1].getNodeObject()).getName());
		assertEquals("PubRssFeed", groups[2].getName());
		assertEquals("News", ((SitePubRssClient) groups[2].getChildren()[0].getNodeObject()).getName());
	}
}
