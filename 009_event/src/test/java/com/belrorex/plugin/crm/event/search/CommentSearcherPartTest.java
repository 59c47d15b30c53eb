/*
 * Saves a comment event on customer account 2, runs the comment searcher's default conditions
 * through a SQL resolver and collects the id of every match. The comment is deleted in a finally
 * block. The test then checks that the new comment is found and that events 1 and 2 are not.
 */
package com.belrorex.plugin.crm.event.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: account 1 is the house account, event 1 is of type 2 (not a comment). */
public class CommentSearcherPartTest {

	@Test
	public void commentsOfCustomerAccountsAreFoundButNotThoseOfAccountOneNorOtherTypes() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		CustEventClient comment = CustFactory.getInstance().createVolatileCustEventClient();
		comment.setName("comment search test");
		comment.setLuEventType(LuFactory.getInstance().getCommentEventType());
		comment.setCustAccount(CustFactory.getInstance().loadCustAccount(2L, tag));
		comment = CustFactory.getInstance().saveCustEvent(comment, 2L, 0, tag);

		List<Long> ids = new ArrayList<Long>();
		try {
			CommentSearcherPart searcher = new CommentSearcherPart();
			SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
			// The conditions are added as the searcher built them, with no values set, so this is
			// its default filter.
			for (SqlQueryCondition condition : searcher.getQueryConditions())
				query.addWhereCondition(condition);
			// Records 0 up to the total count form one page that holds every match.
			for (Object record : query.getRecords(0, query.getTotalRecords(), tag))
				ids.add(((CustEventClient) record).getEventId());
		} finally {
			Store.get().execute("DELETE FROM CUST_Event WHERE EventId = ?", comment.getEventId());
		}

		assertTrue(ids.contains(comment.getEventId()));
		assertFalse(ids.contains(1L));
		assertFalse(ids.contains(2L));
	}
}
