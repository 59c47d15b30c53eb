/*
 * Saves a new reservation of quantity 1 on the first line of order 41 from supplier 2, runs the
 * query ResaSearchPart defines, reading every record in one page, and checks the new reservation's
 * id is among them.
 */
package com.belrorex.plugin.ccare.search;

import static org.junit.Assert.assertTrue;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: order 41 is a customer's order being sourced. */
public class ResaSearchPartTest {

	@Test
	public void aNewReservationIsListed() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		OmOrderClient order = OmFactory.getInstance().loadOmOrder(41L, tag);
		OmOrderDetailClient line = order.getOmOrderDetails().get(0);
		OmOrderReservationClient resa = OmFactory.getInstance().createVolatileOmOrderReservationClient(order,
				line.getCatProductLocal(), CatFactory.getInstance().loadCatSupplier(2L, tag));
		resa.setQuantity(1L);
		// The returned saved reservation replaces the volatile one, since its id is the one looked
		// for in the results and the one deleted afterwards.
		resa = OmFactory.getInstance().saveOmOrderReservation(resa, 2L, 0, tag);

		ResaSearchPart searcher = new ResaSearchPart();
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		for (SqlQueryCondition condition : searcher.getQueryConditions())
			query.addWhereCondition(condition);
		List<Long> ids = new ArrayList<Long>();
		for (Object record : query.getRecords(0, query.getTotalRecords(), tag))
			ids.add(((OmOrderReservationClient) record).getOrderReservationId());
		// Deleted before the assertion, once the ids are collected, so a failing check does not
		// leave the reservation in the database.
		Store.get().execute("DELETE FROM OM_OrderReservation WHERE OrderReservationId = ?", resa.getOrderReservationId());

		assertTrue(ids.contains(resa.getOrderReservationId()));
	}
}
