package com.belrorex.data.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.belrorex.data.lu.LuCountryClient;

public class ClientPoolTest {

	private static LuCountryClient country(long id, String name) {
		LuCountryClient c = new LuCountryClient();
		c.setCountryId(id);
		c.setName(name);
		return c;
	}

	private static boolean pooled(Object client) {
		return ClientPoolManager.getInstance().getClientPool(LuCountryClient.class).containsValue(client);
	}

	@Test
	public void aClientLeavesThePoolWhenTheLastTagHoldingItIsCleared() {
		ClientPoolTagger tagger = ClientPoolTagger.getInstance();
		ClientTag view = tagger.createClientTag("test.view"), dialog = tagger.createClientTag("test.dialog");
		LuCountryClient c = ClientPoolManager.getInstance().share(country(9002, "x"));
		tagger.addClientTag(c, view);
		tagger.addClientTag(c, dialog);
		tagger.clearClientTag("test.view");
		assertTrue(pooled(c));
		tagger.removeTag(dialog);
		assertFalse(pooled(c));
	}

	/** A record met as a reference leaves the instance in hand the values it holds unsaved and gives it the others. */
	@Test
	public void aRecordMetAsAReferenceKeepsOnlyTheUnsavedValuesInHand() {
		ClientPoolManager pools = ClientPoolManager.getInstance();
		LuCountryClient c = pools.share(country(9003, "France"));
		c.setName("Spain");
		pools.share(country(9003, "France"), true);
		assertEquals("Spain", c.getName());
		c.setName("France");
		pools.share(country(9003, "Italy"), true);
		assertEquals("Italy", c.getName());
		pools.remove(c);
	}

	@Test
	public void cancelVolatileDropsAnUnsavedClientFromPoolAndTags() {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag("test.volatile");
		LuCountryClient c = ClientPoolManager.getInstance().share(new LuCountryClient());
		ClientPoolTagger.getInstance().addClientTag(c, tag);
		ClientPoolManager.getInstance().cancelVolatile(c);
		assertFalse(pooled(c));
		assertTrue(tag.getIClients().isEmpty());
	}
}
