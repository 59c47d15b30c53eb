package com.belrorex.data.pool;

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
