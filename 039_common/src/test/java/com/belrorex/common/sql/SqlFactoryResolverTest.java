package com.belrorex.common.sql;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.StringUtil;

import java.util.List;

import org.junit.Test;

/** Runs against the seeded MariaDB: buy order 2 supplies a line of order 2. */
public class SqlFactoryResolverTest {

	/** The Orders search filters on its buy orders through the order's lines (lists of records on the way). */
	@Test
	public void aConditionReachesThroughAListOfRecords() {
		SqlFactoryResolver orders = new SqlFactoryResolver(OmOrderClient.class);
		orders.addWhereCondition(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.EQ,
				StringUtil.stackDaoFields("omOrderDetails", "omBuyOrderDetails", "omBuyOrder", "buyOrderId"), "2"));
		List<Object> found = orders.getRecords(0, 10, ClientPoolTagger.getInstance().getGenericTag());
		assertEquals(1, orders.getTotalRecords());
		assertEquals(2L, (long) ((OmOrderClient) found.get(0)).getOrderId());
	}
}
