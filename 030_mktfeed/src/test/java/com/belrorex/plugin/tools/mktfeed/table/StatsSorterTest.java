/*
 * Checks that a StatsSorter built for the product-count column with SWT.DOWN puts account three's
 * seeded product-count history in order from most to fewest products. The history is copied into a
 * list and sorted through a Comparator that hands each pair to the sorter's compare, with a null
 * viewer.
 */
package com.belrorex.plugin.tools.mktfeed.table;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketComparatorDetailNbProductHistorikClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.junit.Test;

/** Runs against the seeded MariaDB: account three's feed counted 412, 436 then 441 products. */
public class StatsSorterTest {

	@Test
	public void productCountsSortDescendingByDefault() {
		// Copied into an ArrayList this test owns, so Collections.sort reorders its own list.
		List<MarketComparatorDetailNbProductHistorikClient> histo = new ArrayList<MarketComparatorDetailNbProductHistorikClient>(
				MarketFactory.getInstance().loadComparatorHisto(3L, ClientPoolTagger.getInstance().getGenericTag()));
		final StatsSorter sorter = new StatsSorter(StatsSorter.NUM_PRODUCTS, SWT.DOWN);
		Collections.sort(histo, new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				return sorter.compare(null, o1, o2);
			}
		});
		// Descending: 441 comes first and 412 last, with 436 between them.
		assertEquals(441, histo.get(0).getNbProduct().intValue());
		assertEquals(412, histo.get(histo.size() - 1).getNbProduct().intValue());
	}
}
