/*
 * Builds the bank operation search query from the part's DAO class and adds each of its conditions
 * as a WHERE condition. It fetches every matching record in one page, from 0 to getTotalRecords,
 * and checks that seeded operation 3 is listed and operation 1 is not.
 */
package com.belrorex.plugin.finance.reglement.search.bank;

import static org.junit.Assert.assertTrue;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Runs against the seeded MariaDB: operation 1 is the "none" operation of the "other" type, 3 a wire to identify. */
public class BankSearcherPartTest {

	@Test
	public void validRecordsLeaveOutOperationsOfTheOtherType() {
		BankSearcherPart searcher = new BankSearcherPart();
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		for (SqlQueryCondition condition : searcher.getQueryConditions())
			query.addWhereCondition(condition);
		List<Long> ids = new ArrayList<Long>();
		for (Object o : query.getRecords(0, query.getTotalRecords(), ClientPoolTagger.getInstance().getGenericTag()))
			ids.add(((OmBankOperationClient) o).getBankOperationId());
		// The id list serves as the failure message, so a failing run shows what the query
		// returned.
		assertTrue(ids.toString(), ids.contains(3L));
		assertTrue(ids.toString(), !ids.contains(1L));
	}
}
