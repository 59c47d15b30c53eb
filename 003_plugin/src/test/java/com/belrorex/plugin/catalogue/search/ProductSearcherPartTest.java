package com.belrorex.plugin.catalogue.search;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Runs against the seeded MariaDB: the Netgear switch has the manufacturer reference GS724T. */
public class ProductSearcherPartTest {

	@Test
	public void theManufacturerReferenceFindsProductsStartingWithIt() throws Exception {
		ProductSearcherPart searcher = new ProductSearcherPart();
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		for (SqlQueryCondition condition : searcher.getQueryConditions())
			query.addWhereCondition(condition);
		searcher.getQueryConditions().get(0).setControlValue("GS7");
		List<String> refs = new ArrayList<String>();
		for (Object o : query.getRecords(0, query.getTotalRecords(), ClientPoolTagger.getInstance().getGenericTag()))
			refs.add(((CatProductLocalClient) o).getCatProduct().getManufacturerRef());
		assertEquals("[GS724T]", refs.toString());
	}
}
