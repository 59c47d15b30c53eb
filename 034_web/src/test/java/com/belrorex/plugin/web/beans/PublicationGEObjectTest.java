package com.belrorex.plugin.web.beans;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteTemplateClient;

import org.junit.Test;

/**
 * Needs the database of bin/db.sh, with the shipped seed: template home-banner holds the flash publication Spring banner,
 * page catalogue the template catalogue-left with the publication Printing link.
 */
public class PublicationGEObjectTest {

	/** The planner of a page draws the publications of the page's templates, loaded with them. */
	@Test
	public void theTemplatesOfAPageComeWithTheirPublications() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(PublicationGEObjectTest.class);
		try {
			SiteTemplateClient left = SiteFactory.getInstance().loadTemplates("catalogue", tag).get(0);
			assertEquals("Printing link", left.getSitePublications().get(0).getName());
		} finally {
			ClientPoolTagger.getInstance().removeTag(tag);
		}
	}
}
