/*
 * Checks that the return search leaves out returns on the default order but keeps returns on a
 * customer's order. Both returns are saved under one generic tag. The search part's DAO class and
 * where conditions are then fed into a SqlFactoryResolver, and each matching record's return id is
 * collected.
 */
package com.belrorex.plugin.ccare.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: order 1 is the default order, order 2 a customer's. */
public class ReturnSearchPartTest {

	/**
	 * The return is tied to the loaded order before it is saved. The saved client is what comes
	 * back, so callers read their ids from it.
	 */
	private OmOrderReturnClient saveReturnOn(long orderId, ClientTag tag) {
		OmOrderReturnClient r = OmFactory.getInstance().createVolatileOmOrderReturnClient(tag);
		r.setOmOrder(OmFactory.getInstance().loadOmOrder(orderId, tag));
		return OmFactory.getInstance().saveOmOrderReturn(r, 2L, 0, tag);
	}

	@Test
	public void returnsOfTheDefaultOrderAreLeftOut() {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		OmOrderReturnClient ofCustomer = saveReturnOn(2L, tag);
		OmOrderReturnClient ofDefault = saveReturnOn(1L, tag);

		ReturnSearchPart searcher = new ReturnSearchPart();
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		for (SqlQueryCondition condition : searcher.getQueryConditions())
			query.addWhereCondition(condition);
		List<Long> ids = new ArrayList<Long>();
		// Reading from index 0 for the total count takes every matching record in one page.
		for (Object record : query.getRecords(0, query.getTotalRecords(), tag))
			ids.add(((OmOrderReturnClient) record).getOrderReturnId());
		// The rows are deleted before the asserts, so a failing assert still leaves no test
		// returns behind.
		Store.get().execute("DELETE FROM OM_OrderReturn WHERE OrderReturnId IN (?, ?)", ofCustomer.getOrderReturnId(), ofDefault.getOrderReturnId());

		assertTrue(ids.contains(ofCustomer.getOrderReturnId()));
		assertFalse(ids.contains(ofDefault.getOrderReturnId()));
	}
}
