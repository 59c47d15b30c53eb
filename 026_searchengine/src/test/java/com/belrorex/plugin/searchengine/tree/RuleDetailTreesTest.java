/*
 * Rebuilds both rule detail trees from rule 2. The spec tree must list one search spec, named
 * Speed, and the app tree tree must list one app tree, with id 4.
 */
package com.belrorex.plugin.searchengine.tree;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.junit.Test;

/** Runs against the seeded MariaDB: rule 2 (Network) holds the spec Speed and app tree 4. */
public class RuleDetailTreesTest {

	/**
	 * Loads rule 2 afresh on every call, using the generic tag.
	 */
	private static CatSearchRuleClient network() throws Exception {
		return CatFactory.getInstance().loadCatSearchRule(2L, ClientPoolTagger.getInstance().getGenericTag());
	}

	@Test
	public void theRuleShowsItsSearchSpecs() throws Exception {
		SearchRuleDetailSpecTreeImpl tree = new SearchRuleDetailSpecTreeImpl(ClientPoolTagger.getInstance().getGenericTag());
		tree.rebuiltTree(network());
		assertEquals(1, tree.getChildren().length);
		assertEquals("Speed", ((CatSearchSpecClient) tree.getChildren()[0].getNodeObject()).getName());
	}

	@Test
	public void theRuleShowsTheAppTreesUsingIt() throws Exception {
		SearchRuleDetailAppTreeImpl tree = new SearchRuleDetailAppTreeImpl();
		tree.rebuiltTree(network());
		assertEquals(1, tree.getChildren().length);
		// The cast makes the id compare as a primitive long against 4L.
		assertEquals(4L, (long) ((CatAppTreeClient) tree.getChildren()[0].getNodeObject()).getAppTreeId());
	}
}
