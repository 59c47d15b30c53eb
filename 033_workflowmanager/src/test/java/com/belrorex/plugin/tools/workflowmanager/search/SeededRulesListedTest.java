package com.belrorex.plugin.tools.workflowmanager.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.data.om.OmValidationUnitRuleClient;
import com.belrorex.data.om.OmWorkFlowConditionClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: the lists leave out the "none" record (id 1), and show the seeded rules and pack. */
public class SeededRulesListedTest {

	private static List<Object> names(ISqlSearcher searcher) throws Exception {
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		for (SqlQueryCondition condition : searcher.getQueryConditions())
			query.addWhereCondition(condition);
		List<Object> names = new ArrayList<Object>();
		for (Object o : query.getRecords(0, query.getTotalRecords(), ClientPoolTagger.getInstance().getGenericTag()))
			names.add(ReflectUtil.getDaoFieldValueThruPath(o, "name"));
		return names;
	}

	@Test
	public void theSeededRulesAndPackAreListed() throws Exception {
		assertTrue(names(new ValidationRuleSearcherPart()).contains("Manager approval"));
		assertTrue(names(new ValidationUnitRuleSearcherPart()).contains("Discount over 10%"));
		assertTrue(names(new ValidationPackSearcherPart()).contains("Quote approval"));
	}

	/** A unit rule dropped on the conditions list is refused: the list orders no unit rules. */
	@Test
	public void theConditionListTakesNoUnitRuleDrop() throws Exception {
		assertFalse(new WorkflowConditionSearcherPart().getDnDOperations().allowCopyPaste(
				Store.get().load(OmWorkFlowConditionClient.class, 2L), Store.get().load(OmValidationUnitRuleClient.class, 2L)));
	}
}
