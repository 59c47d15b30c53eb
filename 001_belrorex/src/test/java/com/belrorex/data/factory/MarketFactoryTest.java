/*
 * Tests the marketing factory's daily comparator stats, the numbering of new drtfs and the
 * campaign group lists against the marketing seed. Stats in the first test are written for days in
 * 2030, so the @After delete can remove them by date alone. The open-ended period test notes the
 * highest stat id first and deletes everything above it. The drtf test deletes its row in a
 * finally block.
 */
package com.belrorex.data.factory;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.junit.After;
import org.junit.Test;

import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import stubs.backend.Store;

/** Runs against the MariaDB of bin/db.sh with the marketing seed (03-seed-market.sql). */
public class MarketFactoryTest {

	/**
	 * Takes a month from 1 to 12; GregorianCalendar counts months from 0, hence the minus one, so
	 * day(2030, 1, 3) is 3 January 2030.
	 */
	private static XMLGregorianCalendar day(int year, int month, int day) throws Exception {
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar(year, month - 1, day));
	}

	@After
	public void removeTheStatsOf2030() {
		Store.get().execute("DELETE FROM MARKET_ComparatorStat WHERE StatDate >= '2030-01-01'");
	}

	@Test
	public void newStatsGiveEachDrtfOfAComparatorOneRowADay() throws Exception {
		// The periods 1 to 3 and 2 to 4 January overlap on the 2nd and 3rd, yet drtf 3001 of
		// comparator account 3 gets one zero-click row for each of the four days, so the overlap
		// adds no second row.
		MarketFactory.getInstance().addNewComparatorStat(day(2030, 1, 1), day(2030, 1, 3), null);
		MarketFactory.getInstance().addNewComparatorStat(day(2030, 1, 2), day(2030, 1, 4), null);
		assertEquals(4, ((Number) Store.get().rows("SELECT COUNT(*) AS N FROM MARKET_ComparatorStat WHERE CustAccountId = 3"
				+ " AND MarketMarcomDrtfId = '3001' AND StatDate >= '2030-01-01' AND StatDate < '2030-01-05' AND Click = 0").get(0)
				.get("N")).intValue());
	}

	/** AddNewRecords on a period the search form gave no end: the days up to today. */
	@Test
	public void aPeriodWithNoEndRunsToToday() throws Exception {
		// The highest stat id before the call, so the finally block removes only the rows the call
		// added.
		long last = ((Number) Store.get().rows("SELECT MAX(ComparatorStatId) AS N FROM MARKET_ComparatorStat").get(0).get("N")).longValue();
		GregorianCalendar yesterday = new GregorianCalendar();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		try {
			// With no end date, stats run from yesterday through today: two days, so two rows for
			// drtf 3001 of account 3.
			MarketFactory.getInstance().addNewComparatorStat(DatatypeFactory.newInstance().newXMLGregorianCalendar(yesterday), null, null);
			assertEquals(2, ((Number) Store.get().rows("SELECT COUNT(*) AS N FROM MARKET_ComparatorStat WHERE CustAccountId = 3"
					+ " AND MarketMarcomDrtfId = '3001' AND StatDate >= DATE(?)", yesterday.getTime()).get(0).get("N")).intValue());
		} finally {
			Store.get().execute("DELETE FROM MARKET_ComparatorStat WHERE ComparatorStatId > ?", last);
		}
	}

	/** As DrtfDialog saves a new drtf: the back-end numbers it, then it is saved again with its number as old drtf. */
	@Test
	public void aNewDrtfIsNumberedAfterTheHighestOne() {
		MarketFactory market = MarketFactory.getInstance();
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		// Drtf ids are strings, so the highest is read as an unsigned number; if it is 3001, the
		// new drtf is numbered 3002.
		long highest = ((Number) Store.get().rows("SELECT MAX(CAST(MarcomDrtfId AS UNSIGNED)) AS N FROM MARKET_MarcomDrtf").get(0)
				.get("N")).longValue();
		MarketMarcomDrtfClient drtf = market.createVolatileDrtfClient();
		drtf.setName("Autumn flyer");
		MarketMarcomDrtfClient saved = market.saveDrtf(drtf, null, 0, tag);
		try {
			assertEquals(String.valueOf(highest + 1), saved.getMarcomDrtfId());
			// Saving again, with its own number as old drtf, leaves exactly one row carrying that
			// old drtf.
			saved.setOldDrtf(saved.getMarcomDrtfId());
			market.saveDrtf(saved, null, 0, tag);
			assertEquals(1, Records.count(MarketMarcomDrtfClient.class, "OldDrtf = ?", saved.getMarcomDrtfId()));
		} finally {
			Store.get().execute("DELETE FROM MARKET_MarcomDrtf WHERE MarcomDrtfId = ?", saved.getMarcomDrtfId());
		}
	}

	@Test
	public void theCampaignListLeavesOutTheDefaultCampaign() {
		// The list that includes the default campaign is one longer than the list without it, and
		// the shorter list holds no group with DEFAULT_ID.
		int all = MarketFactory.getInstance().loadAllMarcomGroupDrtfWith1L(ClientPoolTagger.getInstance().getGenericTag()).size();
		for (MarketMarcomDrtfGroupClient group : MarketFactory.getInstance().loadAllMarcomGroupDrtf(ClientPoolTagger.getInstance()
				.getGenericTag()))
			assertEquals(false, group.getMarcomDrtfGroupId().equals(MarketFactory.DEFAULT_ID));
		assertEquals(all - 1, MarketFactory.getInstance().loadAllMarcomGroupDrtf(ClientPoolTagger.getInstance().getGenericTag()).size());
	}
}
