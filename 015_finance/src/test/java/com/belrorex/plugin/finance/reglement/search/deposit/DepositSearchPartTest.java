/*
 * Loads every record of the deposit search part's DAO class without adding its conditions, and
 * keeps seeded deposit 2. It renders each column's text for that record, keyed by column name, and
 * checks that the Deposit ID, Bank and Payment Mode columns show the seeded names.
 */
package com.belrorex.plugin.finance.reglement.search.deposit;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Runs against the MariaDB of bin/db.sh with the seed data (deposit 2: "D-0001", Main bank, Cheque). */
public class DepositSearchPartTest {

	@Test
	public void theSeededDepositRowShowsItsBankAndPaymentModeNames() {
		DepositSearchPart searcher = new DepositSearchPart();
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		// Stays null when deposit 2 is not among the records, in which case every getText call
		// receives null.
		Object row = null;
		for (Object record : query.getRecords(0, query.getTotalRecords(), ClientPoolTagger.getInstance().getGenericTag()))
			if (((OmGroupDepositClient) record).getGroupDepositId().longValue() == 2L)
				row = record;
		Map<String, String> texts = new HashMap<String, String>();
		// If two columns share a name, the later column's text overwrites the earlier one in the
		// map.
		for (ColumnDefinitionBean column : searcher.getColumnDefinitionBeans())
			texts.put(column.getColumnName(), column.getText(row));
		assertEquals("D-0001", texts.get("Deposit ID"));
		assertEquals("Main bank", texts.get("Bank"));
		assertEquals("Cheque", texts.get("Payment Mode"));
	}
}
