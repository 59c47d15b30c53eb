package com.belrorex.plugin.web.page.table;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.belrorex.data.site.SitePageClient;

/** Needs the database of bin/db.sh, with the shipped seed: site 1 has the pages nopage, home, catalogue, printing. */
public class PageTableInputTest {

	@Test
	public void theTableListsThePagesOfItsSite() {
		List<String> ids = new ArrayList<String>();
		for (SitePageClient page : new PageTableInput(1L, null).getInput())
			ids.add(page.getPageId());
		java.util.Collections.sort(ids);
		assertEquals(java.util.Arrays.asList("catalogue", "home", "nopage", "printing"), ids);
	}
}
