/*
 * Repeats the soft delete that the comparator Delete action applies once confirmed. Account 90,
 * its current address, its group and its detail are flagged deleted and saved in one
 * saveComparator call. The test then counts flagged rows: the comparator's own group 90 must be
 * flagged and group 1 must not. The finally block clears all four flags and saves again.
 */
package com.belrorex.plugin.tools.mktfeed.action.ext;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketComparatorDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: account 90 is the price comparator, in group 90. */
public class DeleteComparatorTest {

	@Test
	public void aDeletedComparatorFlagsItsOwnGroupAndNotTheNoneGroup() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		// what Delete does once confirmed
		MarketComparatorDetailClient detail = MarketFactory.getInstance().loadComparatorDetail(90L, tag);
		CustAccountClient comparator = detail.getCustAccount();
		comparator.setDeleted(true);
		comparator.getCurrentAddresse().setDeleted(true);
		comparator.getCustGroup().setDeleted(true);
		detail.setDeleted(true);
		// Saved as user 2, with the same int value 2 that ComparatorDetailView passes when it
		// saves.
		MarketFactory.getInstance().saveComparator(detail, 2L, 2, tag);
		try {
			assertEquals(1, Store.get().count(CustAccountClient.class, "AccountId = 90 AND Deleted = 1"));
			assertEquals(1, Store.get().count(CustGroupClient.class, "GroupId = 90 AND Deleted = 1"));
			assertEquals(0, Store.get().count(CustGroupClient.class, "GroupId = 1 AND Deleted = 1"));
		} finally {
			comparator.setDeleted(false);
			comparator.getCurrentAddresse().setDeleted(false);
			comparator.getCustGroup().setDeleted(false);
			detail.setDeleted(false);
			// Saving with the flags cleared puts the seed back for later tests. If the first save
			// throws, the try is never entered and nothing is restored.
			MarketFactory.getInstance().saveComparator(detail, 2L, 2, tag);
		}
	}
}
