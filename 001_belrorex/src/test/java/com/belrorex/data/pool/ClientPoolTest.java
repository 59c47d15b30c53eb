/*
 * Unit tests for the client pools and tags, using LuCountryClient records built in memory with ids
 * from 9002 upward. Each test uses its own ids so instances pooled by one test are not met by
 * another, and removes from the pool what it shared. The shared state is the pool of the
 * ClientPoolManager singleton and the tags of the ClientPoolTagger singleton.
 */
package com.belrorex.data.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.belrorex.data.lu.LuCountryClient;
import com.belrorex.interfaces.IClient;

public class ClientPoolTest {

	/**
	 * Builds a plain, unpooled record; share must be called to pool it.
	 */
	private static LuCountryClient country(long id, String name) {
		LuCountryClient c = new LuCountryClient();
		c.setCountryId(id);
		c.setName(name);
		return c;
	}

	/**
	 * True when the pool for LuCountryClient still holds this very instance.
	 */
	private static boolean pooled(Object client) {
		return ClientPoolManager.getInstance().getClientPool(LuCountryClient.class).containsValue(client);
	}

	@Test
	public void aClientLeavesThePoolWhenTheLastTagHoldingItIsCleared() {
		ClientPoolTagger tagger = ClientPoolTagger.getInstance();
		ClientTag view = tagger.createClientTag("test.view"), dialog = tagger.createClientTag("test.dialog");
		// Keeps the instance share returns, since that is the one the pool holds and the tags must
		// point at.
		LuCountryClient c = ClientPoolManager.getInstance().share(country(9002, "x"));
		tagger.addClientTag(c, view);
		tagger.addClientTag(c, dialog);
		// The view tag is cleared by its name, yet dialog still holds the client, so it must stay
		// pooled.
		tagger.clearClientTag("test.view");
		assertTrue(pooled(c));
		// Removing the last tag holding the client takes it out of the pool.
		tagger.removeTag(dialog);
		assertFalse(pooled(c));
	}

	/** A record met as a reference leaves the instance in hand the values it holds unsaved and gives it the others. */
	@Test
	public void aRecordMetAsAReferenceKeepsOnlyTheUnsavedValuesInHand() {
		ClientPoolManager pools = ClientPoolManager.getInstance();
		// The pooled instance holds the saved value France.
		LuCountryClient c = pools.share(country(9003, "France"));
		c.setName("Spain");
		// Spain differs from the saved France, so it is an unsaved edit and the incoming France
		// must not overwrite it.
		pools.share(country(9003, "France"), true);
		assertEquals("Spain", c.getName());
		c.setName("France");
		// Once the instance holds France again, it matches what was saved, so the incoming Italy
		// replaces it.
		pools.share(country(9003, "Italy"), true);
		assertEquals("Italy", c.getName());
		pools.remove(c);
	}

	/**
	 * A cancelled dialog drops the edits made in it (Product Details' Bundle tab: the Part of a component),
	 * not those made before it opened, nor the values read or saved since.
	 */
	@Test
	public void puttingBackDropsTheEditsMadeSinceTheValuesWereHeld() {
		ClientPoolManager pools = ClientPoolManager.getInstance();
		LuCountryClient before = pools.share(country(9004, "France")), edited = pools.share(country(9005, "Spain"));
		LuCountryClient saved = pools.share(country(9006, "Peru"));
		before.setName("Italy");
		// The values are held after before was set to Italy and before since was shared, so those
		// two fall outside what putBack restores.
		Map<IClient, Map<String, Object>> held = pools.held();
		LuCountryClient since = pools.share(country(9007, "Chile"));
		edited.setName("Malta");
		since.setName("Cuba");
		saved.setName("Oman");
		// Saved's Oman is now also the value read back, so putBack must not undo it.
		pools.share(country(9006, "Oman"));
		pools.putBack(held);
		// Traced: before keeps Italy (edited before holding), edited goes back from Malta to
		// Spain, since returns from Cuba to the Chile it was read with, and saved keeps Oman.
		assertEquals("Italy Spain Chile Oman", before.getName() + " " + edited.getName() + " " + since.getName() + " " + saved.getName());
		for (LuCountryClient c : new LuCountryClient[] { before, edited, since, saved })
			pools.remove(c);
	}

	@Test
	public void cancelVolatileDropsAnUnsavedClientFromPoolAndTags() {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag("test.volatile");
		// A new client with no id is unsaved, which is the case cancelVolatile handles.
		LuCountryClient c = ClientPoolManager.getInstance().share(new LuCountryClient());
		ClientPoolTagger.getInstance().addClientTag(c, tag);
		ClientPoolManager.getInstance().cancelVolatile(c);
		assertFalse(pooled(c));
		// The tag must no longer list the client either.
		assertTrue(tag.getIClients().isEmpty());
	}
}
