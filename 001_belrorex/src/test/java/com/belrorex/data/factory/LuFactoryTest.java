/*
 * Checks the lookup factory's save, load and delete paths and the client pool behind them. A saved
 * record is the very instance later loads return, and a new record sits in the pool under a
 * volatile key until it is saved. Saves and deletes are pushed as events to sessions signed in for
 * them, new records start from empty or zero values, and an order's freight follows its lines.
 * Tests that write rows delete them in finally blocks, and the first test also removes the tag it
 * made.
 */
package com.belrorex.data.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.data.lu.LuFreightClient;
import com.belrorex.data.lu.LuFreightCostClient;
import com.belrorex.data.pool.ClientPool;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import stubs.backend.Store;

/** Runs against the MariaDB of bin/db.sh. */
public class LuFactoryTest {

	@Test
	public void aSavedRecordLoadsBackAsTheSameInstance() {
		// A tag of its own for this test, removed again in the finally block.
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag("test.freight");
		LuFreightClient freight = LuFactory.getInstance().createVolatileLuFreightClient();
		freight.setOrderValueMin(2000000000d);
		freight.setOrderValueMax(2000000100d);
		freight.setFreightPrice(42d);
		LuFreightClient saved = LuFactory.getInstance().saveLuFreight(freight, null, 0, tag);
		try {
			assertNotNull(saved.getFreightId());
			// Save returns the very object passed in, now with an id, and a load by that id under
			// the tag gives the same instance, so the price read is the one set before saving.
			assertSame(freight, saved);
			assertSame(saved, Records.load(LuFreightClient.class, saved.getFreightId(), tag));
			assertEquals(42d, Records.load(LuFreightClient.class, saved.getFreightId(), tag).getFreightPrice(), 0);
		} finally {
			LuFactory.getInstance().deleteLuFreight(saved.getFreightId());
			ClientPoolTagger.getInstance().removeTag(tag);
		}
	}

	@Test
	public void aSaveIsPushedToTheSignedInSessions() {
		// The session is signed in before the save and delete, so both events are queued for it,
		// and its events are read before it signs out.
		PabxFactory.getInstance().signIn4Event("test.session");
		LuFreightClient saved = LuFactory.getInstance().saveLuFreight(LuFactory.getInstance().createVolatileLuFreightClient(),
				null, 0, ClientPoolTagger.getInstance().getGenericTag());
		LuFactory.getInstance().deleteLuFreight(saved.getFreightId());
		List<String> events = PabxFactory.getInstance().loadEvents("test.session", null);
		PabxFactory.getInstance().signOut4Event("test.session");
		// Each expected event is its event type followed by this record part, built from the class
		// name and the saved id; the list holds the save, then the delete, in that order.
		String record = "\u00a3DAOCLASS:" + LuFreightClient.class.getName() + "\u00a3DAOKEY:" + saved.getFreightId();
		assertEquals(Arrays.asList("EVENTTYPE:DAOSAVE" + record, "EVENTTYPE:DAODELETE" + record), events);
	}

	@Test
	public void aNewRoleHasEmptyTextsKeptAsNullAndReadBackEmpty() {
		// Add role shows the new role's texts in text fields, as the Roles view shows a stored one's
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		LuAppRoleClient role = LuFactory.getInstance().createVolatileLuAppRoleClient();
		// A new role's name and description start as empty strings; after saving, the description
		// column is NULL, yet the role reads back through loadAllLuAppRole with an empty
		// description.
		assertEquals("", role.getName());
		assertEquals("", role.getDescription());
		role.setName("test.role");
		role = LuFactory.getInstance().saveLuAppRole(role, null, 0, tag);
		try {
			assertNull(Store.get().rows("SELECT Description FROM LU_AppRole WHERE AppRoleId = ?", role.getAppRoleId()).get(0).get("Description"));
			for (LuAppRoleClient read : LuFactory.getInstance().loadAllLuAppRole(tag))
				if (read.getAppRoleId().equals(role.getAppRoleId()))
					assertEquals("", read.getDescription());
		} finally {
			LuFactory.getInstance().deleteLuAppRole(role.getAppRoleId());
		}
	}

	@Test
	public void aNewRecordIsPooledUnderTheVolatileKeyItCarriesTillSaved() {
		// Debug > Show volatiles counts the pooled records whose key is a volatile one
		LuAppRoleClient role = LuFactory.getInstance().createVolatileLuAppRoleClient();
		// An unsaved record's pool key is a volatile one, and the pool manager returns the same
		// object for it; after saving, the key becomes the id as a string and the volatile key
		// finds nothing.
		String key = role.getKey();
		assertTrue(key, ClientPool.isVolatileKey(key));
		assertTrue(role.isVolatile());
		assertSame(role, ClientPoolManager.getInstance().get(LuAppRoleClient.class, key));
		role.setName("test.role");
		LuAppRoleClient saved = LuFactory.getInstance().saveLuAppRole(role, null, 0, ClientPoolTagger.getInstance().getGenericTag());
		try {
			assertEquals(String.valueOf(saved.getAppRoleId()), saved.getKey());
			assertFalse(saved.isVolatile());
			assertNull(ClientPoolManager.getInstance().get(LuAppRoleClient.class, key));
		} finally {
			LuFactory.getInstance().deleteLuAppRole(saved.getAppRoleId());
		}
	}

	@Test
	public void newFreightBandsStartAtZeroAndASupplierBandSavesWithItsSupplier() {
		LuFreightClient band = LuFactory.getInstance().createVolatileLuFreightClient();
		// The four amounts of a new freight band and the three of a new freight cost all start at
		// 0.
		assertEquals(Arrays.asList(0d, 0d, 0d, 0d),
				Arrays.asList(band.getOrderValueMin(), band.getOrderValueMax(), band.getFreightCost(), band.getFreightPrice()));
		LuFreightCostClient cost = LuFactory.getInstance().createVolatileLuFreightCostClient();
		assertEquals(Arrays.asList(0d, 0d, 0d), Arrays.asList(cost.getOrderValueMin(), cost.getOrderValueMax(), cost.getFreightCost()));
		cost.setSupplierId(2L);
		cost.setFreightCost(9d);
		LuFreightCostClient saved = LuFactory.getInstance().saveLuFreightCost(cost, null, 0, ClientPoolTagger.getInstance().getGenericTag());
		try {
			// The supplier id set before saving is read back from a load by the saved id.
			assertEquals(Long.valueOf(2), Records.load(LuFreightCostClient.class, saved.getFreightCostId(), ClientPoolTagger.getInstance().getGenericTag()).getSupplierId());
		} finally {
			LuFactory.getInstance().deleteLuFreightCost(saved.getFreightCostId());
		}
	}

	/** A quotation's footer asks the freight of the order as its lines stand, before it is saved (seed bands: 500 and more cost 20, free). */
	@Test
	public void anOrdersFreightIsTheBandOfItsLines() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		OmFactory om = OmFactory.getInstance();
		// The order is volatile and never saved, so its freight comes from the lines in memory:
		// two of product 3 fall in the 500 band, giving a cost of 20 and a price of 0.
		com.belrorex.data.om.OmOrderClient order = om.createVolatileOmOrder(CustFactory.getInstance().loadCustAccount(2L, tag),
				om.createVolatileOmProjectContainer(CustFactory.getInstance().loadCustProject(2L, tag)), null, tag);
		om.createVolatileOmOrderDetail(order, CatFactory.getInstance().loadCatProductLocal(3L, tag), tag).setQuantity(2L);
		assertEquals(20, LuFactory.getInstance().getFreightCost(order), 0.001);
		assertEquals(0, LuFactory.getInstance().getFreightPrice(order), 0.001);
	}
}
