/*
 * Runs product searchers' query conditions through a SQL factory and compares the manufacturer
 * references that come back. The first test feeds a prefix into the first condition. The second
 * pushes product local 4 into a promo window around now and ticks the promo checkbox, then
 * restores the push dates in finally so later tests see the seeded data.
 */
package com.belrorex.plugin.catalogue.search;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.test.Dialogs;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Runs against the seeded MariaDB: the Netgear switch has the manufacturer reference GS724T. */
public class ProductSearcherPartTest {

	/**
	 * Reads every record from offset 0 up to getTotalRecords in one call and renders the
	 * references as a list string such as "[GS724T]", for a one-line comparison.
	 */
	private static String refs(ISqlFactory query) throws Exception {
		List<String> refs = new ArrayList<String>();
		for (Object o : query.getRecords(0, query.getTotalRecords(), ClientPoolTagger.getInstance().getGenericTag()))
			refs.add(((CatProductLocalClient) o).getCatProduct().getManufacturerRef());
		return refs.toString();
	}

	@Test
	public void theManufacturerReferenceFindsProductsStartingWithIt() throws Exception {
		ProductSearcherPart searcher = new ProductSearcherPart();
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		for (SqlQueryCondition condition : searcher.getQueryConditions())
			query.addWhereCondition(condition);
		// The value is set after the conditions were added to the query, so the query has to read
		// it when the records are fetched.
		searcher.getQueryConditions().get(0).setControlValue("GS7");
		assertEquals("[GS724T]", refs(query));
	}

	/** Site search, Promo checked: the switch, pushed from yesterday to tomorrow, is found; the printer's push has ended. */
	@Test
	public void promoOnlyFindsTheProductsPushedToday() throws Exception {
		CatProductLocalClient sw = CatFactory.getInstance().loadCatProductLocal(4L, ClientPoolTagger.getInstance().getGenericTag());
		// One day in milliseconds: 24 * 3600 * 1000 = 86,400,000. The L suffix keeps the product
		// in long arithmetic.
		long day = 24L * 3600 * 1000;
		sw.setPushStart(new Date(System.currentTimeMillis() - day));
		sw.setPushStop(new Date(System.currentTimeMillis() + day));
		CatFactory.getInstance().saveCatProductLocal(sw, 2L, 0, ClientPoolTagger.getInstance().getGenericTag());
		Shell shell = new Shell(Display.getDefault());
		try {
			ProductSiteSearcherPart searcher = new ProductSiteSearcherPart();
			ISqlFactory query = searcher.getSqlFactoryResolver();
			for (SqlQueryCondition condition : searcher.getQueryConditions()) {
				query.addWhereCondition(condition);
				// Only the promo condition gets a widget, so the Button found in the shell next is
				// that condition's checkbox.
				if (condition.getFieldName().equals("PROMOONLY"))
					condition.createControl(shell);
			}
			Dialogs.find(shell, Button.class).setSelection(true);
			assertEquals("[GS724T]", refs(query));
		} finally {
			shell.dispose();
			sw.setPushStart(null);
			sw.setPushStop(null);
			CatFactory.getInstance().saveCatProductLocal(sw, 2L, 0, ClientPoolTagger.getInstance().getGenericTag());
		}
	}
}
