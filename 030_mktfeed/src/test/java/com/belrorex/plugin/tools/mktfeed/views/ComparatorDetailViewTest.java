/*
 * Checks that cancelling an edit of comparator detail 2 hands back the values stored in the
 * database, and that a later save writes only the change made after the cancel. The test changes
 * the loaded detail's address street and running days, then cancels through the view. It edits the
 * result again, saves it and reads both rows back through Store. The finally block saves the
 * original street and days back.
 */
package com.belrorex.plugin.tools.mktfeed.views;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cust.CustAddresseClient;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketComparatorDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB, signed in as the setting names the user: account 90 is the price comparator (detail 2, address 90). */
public class ComparatorDetailViewTest {

	/** Edit, Address "XX street" and Fri ticked, Cancel, then Edit, Sun ticked alone and Save. */
	@Test
	public void cancelShowsTheStoredComparatorAndALaterSaveStoresOnlyItsOwnEdit() throws Exception {
		System.setProperty("belrorex.user", "admin");
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		ComparatorDetailView view = new ComparatorDetailView() {
			{
				// The anonymous subclass sets the view's gui field itself, in an instance
				// initializer, before cancelUpdate is called.
				gui = newGui();
			}
		};
		String street = Store.get().load(CustAddresseClient.class, 90L).getStreet1();
		String days = Store.get().load(MarketComparatorDetailClient.class, 2L).getRunningDay();
		MarketComparatorDetailClient detail = MarketFactory.getInstance().loadComparatorDetail(90L, tag);
		detail.getCustAccount().getCurrentAddresse().setStreet1("XX street");
		// Appending 5 stands for ticking Fri, as the method's comment describes; the 7 appended
		// later stands for Sun.
		detail.setRunningDay(days + "5");
		MarketComparatorDetailClient shown = (MarketComparatorDetailClient) view.cancelUpdate(detail);
		assertEquals(street, shown.getCustAccount().getCurrentAddresse().getStreet1());
		assertEquals(days, shown.getRunningDay());
		shown.setRunningDay(days + "7");
		MarketFactory.getInstance().saveComparator(shown, 2L, 2, tag);
		try {
			// The street must still be the stored one, because the XX street edit was dropped by
			// the cancel and the save does not carry it.
			assertEquals(street, Store.get().load(CustAddresseClient.class, 90L).getStreet1());
			assertEquals(days + "7", Store.get().load(MarketComparatorDetailClient.class, 2L).getRunningDay());
		} finally {
			// Both the street and the running days are put back, so later tests see the seed
			// again.
			shown.getCustAccount().getCurrentAddresse().setStreet1(street);
			shown.setRunningDay(days);
			MarketFactory.getInstance().saveComparator(shown, 2L, 2, tag);
		}
	}
}
