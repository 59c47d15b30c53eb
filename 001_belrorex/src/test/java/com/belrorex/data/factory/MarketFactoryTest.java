package com.belrorex.data.factory;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.junit.After;
import org.junit.Test;

import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolTagger;

import stubs.backend.Store;

/** Runs against the MariaDB of bin/db.sh with the marketing seed (03-seed-market.sql). */
public class MarketFactoryTest {

	private static XMLGregorianCalendar day(int year, int month, int day) throws Exception {
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar(year, month - 1, day));
	}

	@After
	public void removeTheStatsOf2030() {
		Store.get().execute("DELETE FROM MARKET_ComparatorStat WHERE StatDate >= '2030-01-01'");
	}

	@Test
	public void newStatsGiveEachDrtfOfAComparatorOneRowADay() throws Exception {
		MarketFactory.getInstance().addNewComparatorStat(day(2030, 1, 1), day(2030, 1, 3), null);
		MarketFactory.getInstance().addNewComparatorStat(day(2030, 1, 2), day(2030, 1, 4), null);
		assertEquals(4, ((Number) Store.get().rows("SELECT COUNT(*) AS N FROM MARKET_ComparatorStat WHERE CustAccountId = 3"
				+ " AND MarketMarcomDrtfId = '3001' AND StatDate >= '2030-01-01' AND StatDate < '2030-01-05' AND Click = 0").get(0)
				.get("N")).intValue());
	}

	@Test
	public void theCampaignListLeavesOutTheDefaultCampaign() {
		int all = MarketFactory.getInstance().loadAllMarcomGroupDrtfWith1L(ClientPoolTagger.getInstance().getGenericTag()).size();
		for (MarketMarcomDrtfGroupClient group : MarketFactory.getInstance().loadAllMarcomGroupDrtf(ClientPoolTagger.getInstance()
				.getGenericTag()))
			assertEquals(false, group.getMarcomDrtfGroupId().equals(MarketFactory.DEFAULT_ID));
		assertEquals(all - 1, MarketFactory.getInstance().loadAllMarcomGroupDrtf(ClientPoolTagger.getInstance().getGenericTag()).size());
	}
}
