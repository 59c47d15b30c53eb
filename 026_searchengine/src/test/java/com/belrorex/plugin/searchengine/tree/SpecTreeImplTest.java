package com.belrorex.plugin.searchengine.tree;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.List;

import org.junit.Test;

/** The spec list of the search engine on the seeded MariaDB: Speed and Print speed match "speed". */
public class SpecTreeImplTest {

	@Test
	public void aPageLoadedByTheSearchAndAgainByThePagerShowsEachSpecOnce() throws Exception {
		SpecTreeImpl tree = new SpecTreeImpl();
		List<CatSpecClient> page = CatFactory.getInstance().loadCatSpecLikeName("speed", 0, 50, ClientPoolTagger.getInstance().getGenericTag());
		tree.addNodeList2Tree(page);
		tree.addNodeList2Tree(CatFactory.getInstance().loadCatSpecLikeName("speed", 0, 50, ClientPoolTagger.getInstance().getGenericTag()));
		assertEquals(2, page.size());
		assertEquals(2, tree.getChildren().length);
	}
}
