package com.belrorex.plugin.finance.reglement.search.factor.actions;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPostInvoiceDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.search.factor.FactoringSearcherPart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: invoice 3 of account three (4110000003) is line 1 of the current factor file. */
public class TogleExcludeAccountTest {

	static {
		// Runs once when the class loads, so the user is set before any test code.
		System.setProperty("belrorex.user", "admin");
	}

	@Test
	public void theAccountIsKeptOutOfTheFactorAndTheActionOffersToGetItBack() throws Exception {
		// Only the search's DAO class is used here; its conditions are not added, so every record
		// is read.
		SqlFactoryResolver query = new SqlFactoryResolver(new FactoringSearcherPart().getDaoClassToQuery());
		List<IClient> selection = new ArrayList<IClient>();
		for (Object o : query.getRecords(0, query.getTotalRecords(), ClientPoolTagger.getInstance().getGenericTag()))
			if (((OmPostInvoiceDetailClient) o).getPostInvoiceDetailId() == 1L)
				selection.add((IClient) o);
		TogleExcludeAccount action = new TogleExcludeAccount();
		action.setSelection(selection);
		try {
			action.exec();
			assertEquals(1, Store.get().count(OmPostInvoiceDetailClient.class, "PostInvoiceDetailId = 1 AND Excluded = 1"));
			// The text changes to offer undoing the exclusion once the line is excluded.
			assertEquals("Get back Account", action.getText());
		} finally {
			// A second toggle reverses the exclusion, and the following delete removes the account
			// detail row tied to that account.
			OmFactory.getInstance().toggleExcludeOmPostAccountDetailAnRelatedOmPostInvoiceDetail(1L, null);
			Store.get().execute("DELETE FROM OM_PostAccountDetail WHERE AccountancyNumber = '4110000003'");
		}
	}
}
