/*
 * Builds HQL queries over local product records for a paged search grid and runs them through
 * CatFactory. getHQLQueryConditions offers the filter controls: fixed basic ones, plus combo and
 * text criteria taken from the search rule of the chosen site. The caller passes back the chosen
 * conditions through addWhereCondition and the sort fields through addSortField. Each query joins
 * getSelectClause, getWhereClause and, for paging, getOrderByClause, then counts, pages or checks
 * one record. specText is filled while conditions are built and read when the WHERE text is built,
 * so a text criterion yields a clause only if getHQLQueryConditions ran for the same rule.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.SqlQuerySavableBean;
import com.belrorex.common.tools.combos.ComboDaoData;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatComboValueClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatSearchComboClient;
import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class SqlFactoryHQLProductResolver implements ISqlFactory{

	/**
	 * Condition field names; getWhereClause matches each condition's field name against these
	 * constants' toString values.
	 */
	private enum FACTORY_CONDITIONS_FIELDS
	{ PRODUCTNAME, MANUREF, MANUFID,APPTREEID,STOCKONLY, PROMOONLY, MINPRICE, MAXPRICE, COMBOSPEC, TEXTSPEC}

	private final Logger logger = Logger.getLogger(SqlFactoryHQLProductResolver.class);

	/**
	 * Conditions chosen by the caller; every query method rebuilds its WHERE text from this list.
	 */
	private List<SqlQueryCondition> whereConditions = new ArrayList<SqlQueryCondition>();
	/**
	 * getOrderByClause calls get(field).booleanValue(), so each name in fieldsToSortOrder must
	 * have a key here; addSortField keeps both in step.
	 */
	private HashMap<String,Boolean> fieldsToSort = new HashMap<String,Boolean>(); //cle le canonical name, bolleen est la methode de sort ascending ou non.
	/**
	 * First-insertion order of sort fields; re-adding a field keeps its position but takes the new
	 * direction.
	 */
	private List<String> fieldsToSortOrder  = new ArrayList<String>();
	private String daoClassToQueryCanonicalName;
	/**
	 * Built once and reused on later calls, so the same control objects, with any values set on
	 * them, come back each time.
	 */
	private List<SqlQueryCondition> basicConditions;
	/**
	 * Held apart from the list so its selected site can pick the search rule.
	 */
	private SqlQueryCondition siteCondition;

	private ClientTag tag;

	/**
	 * Text spec by spec name, rebuilt on each getHQLQueryConditions call and read by
	 * getWhereClause through the condition label.
	 */
	private HashMap<String, CatSpecClient> specText;

	private Class<CatProductLocalClient> daoClassToQuery = CatProductLocalClient.class;

	public SqlFactoryHQLProductResolver() 
	{
		// Cached canonical name feeding the three name getters below.
		daoClassToQueryCanonicalName = daoClassToQuery.getCanonicalName();
	}

	/**
	 * Conditions de base, completees par les criteres de la regle de recherche du site choisi.
	 */
	@Override
	public List<SqlQueryCondition> getHQLQueryConditions() 
	{
		if(basicConditions == null)
		{
			basicConditions = new ArrayList<SqlQueryCondition>();
			siteCondition = SqlQueryConditionFactory.getSqlQueryConditionOnViewerAction(QueryConditionOperator.EQ, FACTORY_CONDITIONS_FIELDS.APPTREEID.toString(), "Shop:",
					ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.web.tplproduit.action.ext.SelectAppTreeAction", null) );

			siteCondition.setSqlConditionGuiNeededForCallBackReloadCondition(true);

			basicConditions.add(siteCondition);

			basicConditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.START, 
					FACTORY_CONDITIONS_FIELDS.MANUREF.toString(), "Manuf. Ref."));

			basicConditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, 
					FACTORY_CONDITIONS_FIELDS.PRODUCTNAME.toString(), "Name"));


			basicConditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo( QueryConditionOperator.EQ, FACTORY_CONDITIONS_FIELDS.MANUFID.toString(), "Manufacturer", ComboDaoDataManufacturerSGA.getInstance()));

			basicConditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE, 
					FACTORY_CONDITIONS_FIELDS.MINPRICE.toString(), "Min. Price"));

			basicConditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE, 
					FACTORY_CONDITIONS_FIELDS.MAXPRICE.toString(), "Max. Price"));

			basicConditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnComplexButtonControl( FACTORY_CONDITIONS_FIELDS.STOCKONLY.toString(), "Stock Only", false));

			basicConditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnComplexButtonControl( FACTORY_CONDITIONS_FIELDS.PROMOONLY.toString(), "Promo", false));

		}

		// Clears entries under this resolver's tag before the rule fetch below reuses that tag.
		ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());

		List<SqlQueryCondition> conditions = new ArrayList<SqlQueryCondition>();
		// Reset so only the text specs of the current rule can be matched later.
		specText = new HashMap<String, CatSpecClient>();
		conditions.addAll(basicConditions);

		// The rule stays null when no site is chosen or the lookup throws (logged), leaving only
		// the basic conditions.
		CatSearchRuleClient rule = null;
		if(siteCondition.getControlValue() != null)
		{
			try {
				rule = CatFactory.getInstance().fetchCatSearchRule4AppTree(((CatAppTreeClient) siteCondition.getControlValue()).getAppTreeId(), 
						getClientTag());
			} catch (RecordNotFoundException_Exception e) {
				logger.error("", e);
			}
		}
		// A rule whose id is 1 adds no criteria.
		if(rule != null && !rule.getSearchRuleId().equals(1L))
		{
			try
			{
				List<CatSearchSpecClient> searchSpecs = rule.getCatSearchSpecs();
				// Sorts the list returned by getCatSearchSpecs in place, which fixes the order in
				// which rule criteria are appended.
				Collections.sort(searchSpecs, ComparatorProvider.catSearchSpecClient);
				// Specs that are neither combo nor full text add nothing.
				for(CatSearchSpecClient search : searchSpecs)
				{
					CatSpecClient spec = search.getCatSpec();
					if(spec.isComboValue() || spec.isComboMultiValue())
					{
						addComboCriteria(search, conditions);
					}
					else if(spec.isFullTextValue())
					{
						addTextCriteria(spec, conditions);
					}
				}
			}
			catch (Exception e) 
			{
				logger.error("", e);
			}
		}
		return conditions;
	}


	/**
	 * Builds a combo condition listing the search combos' values as choices; if reading them
	 * throws, it logs and still adds the condition with the values collected so far.
	 */
	private void addComboCriteria(CatSearchSpecClient criteriaSpec, List<SqlQueryCondition> conditions) {


		List<IClient> tmp = new ArrayList<IClient>();
		try
		{
			for(CatSearchComboClient searchCombo: criteriaSpec.getCatSearchCombos())
			{
				tmp.add(searchCombo.getCatComboValue());
			}
		}
		catch (Exception e) {
			logger.error(e);
		}

		// The selected value is read back in getWhereClause as a CatComboValueClient.
		SqlQueryCondition condition = SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, 
				FACTORY_CONDITIONS_FIELDS.COMBOSPEC.toString(), criteriaSpec.getName(), 
				new ComboDaoData(CatComboValueClient.class.getCanonicalName(), tmp));
		conditions.add(condition);
	}

	private void addTextCriteria(CatSpecClient spec,
			List<SqlQueryCondition> conditions) {

		// getWhereClause finds the spec through this label, so a later spec with the same name
		// replaces the earlier map entry.
		SqlQueryCondition condition = SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, 
				FACTORY_CONDITIONS_FIELDS.TEXTSPEC.toString(), spec.getName());
		conditions.add(condition);
		specText.put(spec.getName(), spec);
	}

	/**
	 * Subquery of products whose spec map for specId contains value. The idx suffix keeps aliases
	 * unique when several subqueries share one WHERE: idx 3 gives prod3 and specMap3. The value
	 * has wildcards inhibited and quotes doubled, then is wrapped as '%value%'.
	 */
	private String selectText(long specId, String value, int idx) {

		String suf = String.valueOf(idx);
		return new StringBuilder("SELECT distinct prod").append(suf).append(" \n")
				.append("FROM CatSpecMap as specMap").append(suf).append(" \n")
				.append("JOIN specMap").append(suf).append(".catProduct as prod").append(suf).append(" \n")

				.append("WHERE specMap").append(suf).append(".catSpec.specId = ").append(specId).append("  AND specMap").append(suf).append(".displayValue like '%").append(StringUtil.inhibateWildCards( value).replace("'", "''")).append("%' \n")
				.toString();
	}

	/**
	 * Sous-requete des produits portant la valeur de combo donnee.
	 */
	private String selectCombo( long _comboValueId, int _comboControlId)
	{
		// Walks combo value, spec values, spec, spec maps and product, and keeps products whose
		// spec-map displayValue equals the spec value's displayValue; control id 2 gives aliases
		// comboValue2 and prod2.
		String suf = String.valueOf(_comboControlId);
		return new StringBuilder("SELECT distinct prod").append(suf).append(" \n")
				.append("FROM CatComboValue as comboValue").append(suf).append(" \n")
				.append("JOIN comboValue").append(suf).append(".catSpecValues as specValue").append(suf).append(" \n")
				.append("JOIN specValue").append(suf).append(".catSpec as catSpec").append(suf).append(" \n")
				.append("JOIN catSpec").append(suf).append(".catSpecMaps as catSpecMap").append(suf).append(" \n")
				.append("JOIN catSpecMap").append(suf).append(".catProduct as prod").append(suf).append(" \n")
				.append("WHERE comboValue").append(suf).append(".comboValueId = ").append(_comboValueId).append(" \n").append("  AND specValue").append(suf).append(".displayValue = catSpecMap").append(suf).append(".displayValue \n").toString();
	}
	
	
	
	/**
	 * Fetch joins load product, tax, type, subscription period, basic tree, supplier category and
	 * manufacturer in the same query. treeMaps and appTree are plain joins. The trailing WHERE
	 * prodLoc.cost >= 0 lets every appended condition start with AND.
	 */
	private String getSelectClause()
	{
		return new StringBuilder("SELECT distinct prodLoc FROM \n")
										.append("      CatProductLocal as prodLoc                   \n")
										.append(" JOIN FETCH prodLoc.catProduct as prod                \n")
										.append(" JOIN FETCH prod.catTax as tax                        \n")
										.append(" JOIN FETCH prod.luProductType as prodTyp             \n")
										.append(" JOIN FETCH prod.luSubscriptionPeriod as prodSub      \n")
										.append(" JOIN FETCH prod.catBasicTree as basicTree            \n")
										.append(" JOIN FETCH prod.catSupplierCategory as suppliercateg \n")
										.append(" JOIN basicTree.catTreeMaps as treeMaps               \n")
										.append(" JOIN treeMaps.catAppTree as appTree                  \n")
										.append(" JOIN FETCH prod.catManufacturer as manufa            \n")
										.append(" JOIN FETCH prod.catTax                               \n")
										.append(" WHERE prodLoc.cost >= 0                              \n ")
										.toString();
	}
	
	/**
	 * Appends one AND fragment for each condition with a non-null value; unknown field names add
	 * nothing. whereCompteur counts every condition, skipped ones included, so the subquery suffix
	 * is the condition's 1-based position: a combo third in the list calls selectCombo(id, 3).
	 */
	private String getWhereClause()
	{
		String where = "";
		int whereCompteur = 0;
		for(SqlQueryCondition whereCond : whereConditions)
		{
			whereCompteur +=1;
			if(whereCond.getFieldName().equals(FACTORY_CONDITIONS_FIELDS.APPTREEID.toString()) && whereCond.getControlValue() != null)
			{
				where += "AND ( $$APPTREE="  + ((CatAppTreeClient) whereCond.getControlValue()).getAppTreeId() + ") \n ";
			}
			else if(whereCond.getFieldName().equals(FACTORY_CONDITIONS_FIELDS.MANUFID.toString()) && whereCond.getControlValue() != null)
			{
				where += "AND manufa.manufacturerId = " + ((CatManufacturerClient) whereCond.getControlValue()).getManufacturerId() + " \n ";
			}
			else if(whereCond.getFieldName().equals(FACTORY_CONDITIONS_FIELDS.MANUREF.toString()) && whereCond.getControlValue() != null)
			{
				where += "AND prod.manufacturerRef LIKE '" + String.valueOf(whereCond.getControlValue()).replace("'", "''") + "%' \n ";
			}
			else if(whereCond.getFieldName().equals(FACTORY_CONDITIONS_FIELDS.MAXPRICE.toString()) && whereCond.getControlValue() != null)
			{
				where += "AND prodLoc.sellPrice <= " + Convertion.toLong(whereCond.getControlValue().toString()) +" \n ";
			}
			else if(whereCond.getFieldName().equals(FACTORY_CONDITIONS_FIELDS.MINPRICE.toString()) && whereCond.getControlValue() != null)
			{
				where += "AND prodLoc.sellPrice >= " + Convertion.toLong(whereCond.getControlValue().toString()) +" \n ";
			}
			else if(whereCond.getFieldName().equals(FACTORY_CONDITIONS_FIELDS.PRODUCTNAME.toString()) && whereCond.getControlValue() != null)
			{
				where += "AND prod.name like '%" + String.valueOf(whereCond.getControlValue()).replace("'", "''") + "%' \n ";
			}
			else if(whereCond.getFieldName().equals(FACTORY_CONDITIONS_FIELDS.PROMOONLY.toString()) && whereCond.getControlValue() != null)
			{
				// A false checkbox adds nothing.
				if((Boolean) whereCond.getControlValue())
				{
					// Today as yyyy-MM-dd, compared as string literals, so a promotion matches
					// when today lies within pushStart and pushStop, both ends included.
					String aujourdhui = Convertion.date2String( Convertion.currentDate(), "yyyy-MM-dd");
					where += "AND prodLoc.pushStart <= '" + aujourdhui +"' AND prodLoc.pushStop >= '" + aujourdhui + "' \n";
				}
			}
			else if(whereCond.getFieldName().equals(FACTORY_CONDITIONS_FIELDS.STOCKONLY.toString()) && whereCond.getControlValue() != null)
			{
				if((Boolean) whereCond.getControlValue())
				{
					where += "AND prod.quantityAvail > 0 \n ";
				}
			}
			else if(whereCond.getFieldName().equals(FACTORY_CONDITIONS_FIELDS.COMBOSPEC.toString()) && whereCond.getControlValue() != null)
			{
				where +=	"AND prod IN (" + selectCombo(((CatComboValueClient) whereCond.getControlValue()).getComboValueId().longValue(), 
						whereCompteur ) +")\n";
			}
			else if(whereCond.getFieldName().equals(FACTORY_CONDITIONS_FIELDS.TEXTSPEC.toString()) && whereCond.getControlValue() != null)
			{
				// Looks the spec up by the condition's label; with no match, for example after
				// specText was rebuilt for another rule, the condition adds nothing.
				CatSpecClient spec = specText.get(whereCond.getTextLabel());
				if(spec != null)
				{
					where += "AND prod IN (" + selectText(spec.getSpecId().longValue(), whereCond.getControlValue().toString(), whereCompteur ) +")\n";
				}
			}
		}

		return where;
	}
	
	/**
	 * Emits fields in fieldsToSortOrder order, each followed by " , ", then cuts the last two
	 * characters. With only cost ascending: "ORDER BY prodLoc.cost ASC , " becomes "ORDER BY
	 * prodLoc.cost ASC " plus a newline. Unrecognised names add no term.
	 */
	private String getOrderByClause()
	{
		if(fieldsToSortOrder != null && !fieldsToSortOrder.isEmpty())
		{
			String orderBy = "ORDER BY ";
			boolean asc = true;
			for(String field : fieldsToSortOrder)
			{
				asc = fieldsToSort.get(field).booleanValue();
				if(field.equals("Margin") )
				{
					// Sorts by cost divided by sell price.
					orderBy += "(prodLoc.cost / prodLoc.sellPrice) " + sortAsc(asc)  + " , ";
				}
				else if(field.equals(ProductTools.MANUFREF))
				{
					orderBy += "prod.manufacturerRef " + sortAsc(asc) + " , ";
				}
				else if(field.equals(ProductTools.PRODNAME) )
				{
					orderBy += "prod.name " + sortAsc(asc)+  " , ";
				}
				else if(field.equals(ProductTools.QTYSTOCK) )
				{
					orderBy += "prod.quantityAvail " + sortAsc(asc)+  " , ";
				}
				else if(field.equals("sellPrice") )
				{
					orderBy += "prodLoc.sellPrice " + sortAsc(asc)+  " , ";
				}
				else if(field.equals("cost") )
				{
					orderBy += "prodLoc.cost " + sortAsc(asc)+  " , ";
				}
				else if(field.equals(ProductTools.PUBPRICE) )
				{
					orderBy += "prod.publicPrice " + sortAsc(asc)+  " , ";
				}
				else if(field.equals(ProductTools.MANUFNAME) )
				{
					orderBy += "manufa.name " + sortAsc(asc)+  " , ";
				}
			}
			// retire la derniere virgule
			return new String(orderBy.substring(0, orderBy.length() - 2)) +"\n ";
		}
		return "";
	}


	private String sortAsc( boolean asc)
	{
		if(asc)
		{
			return "ASC";
		}
		return "DESC";
	}


	@Override
	public String getDaoClassToQueryCanonicalName() 
	{
		// Maps the client class name to its DAO class name through Convertion.daoClientToDao.
		return Convertion.daoClientToDao(daoClassToQueryCanonicalName);
	}



	@Override
	public String getDaoClientCanonicalName() 
	{
		return daoClassToQueryCanonicalName;
	}



	@Override
	public String getDaoShortName() 
	{
		return Convertion.daoShortName(daoClassToQueryCanonicalName);
	}



	/**
	 * Reruns the current filters limited to this record's productLocalId, asks for a page of one
	 * with the generic tag, and returns true if anything comes back.
	 */
	@Override
	public boolean isInterresting(IClient _daoClient) 
	{
		String req = new StringBuilder(getSelectClause())
				.append(getWhereClause()).append(" AND prodLoc.productLocalId=").append(Convertion.toLong(String.valueOf(_daoClient.getKey()))).append(" \n ").toString();

		List<CatProductLocalClient> result = CatFactory.getInstance().searchProductsPage(req, 0, 1, ClientPoolTagger.getInstance().getGenericTag());
		if(result != null && !result.isEmpty())
		{
			return true;
		}
		return false;
	}


	@Override
	public int getTotalRecords() {
		// Counting needs no ORDER BY, so only SELECT and WHERE are joined.
		String req = new StringBuilder(getSelectClause())
				.append(getWhereClause()).toString();

		return CatFactory.getInstance().countProducts(req);
	}



	@Override
	public List<Object> getRecords(int firstRecord, int numRecords, ClientTag _clientTag) 
	{
		// Page queries add ORDER BY so paging follows the requested sort.
		String req = new StringBuilder(getSelectClause())
				.append(getWhereClause())
				.append(getOrderByClause())
				.toString();

		List<Object> records = new ArrayList<Object>();
		records.addAll(CatFactory.getInstance().searchProductsPage(req, firstRecord, numRecords, _clientTag));
		
		return records;
	}

	@Override
	public void removeAllWhereConditions() 
	{
		// Replaced with a new list rather than cleared in place.
		whereConditions = new ArrayList<SqlQueryCondition>();
	}

	@Override
	public void addWhereCondition(SqlQueryCondition condition) 
	{
		whereConditions.add(condition);
	}


	@Override
	public void clearWhereConditionControls() 
	{
		for(SqlQueryCondition condition : whereConditions)
		{
			condition.clearControl();
		}
	}



	@Override
	public void addFetchObject(String _daoCanonicalFieldName) 
	{
		//grace aux jointures on ne fait jamais de requetes en base pour les champs autres.
	}

	@Override
	public void addSortField(String _daoCanonicalFieldName, boolean _asc) 
	{
		// put overwrites the direction of an existing field; the order list gets the name only
		// once.
		fieldsToSort.put(_daoCanonicalFieldName, _asc); 
		if(!fieldsToSortOrder.contains(_daoCanonicalFieldName))
		{
			fieldsToSortOrder.add(_daoCanonicalFieldName);
		}
	}



	@Override
	public void removeAllSorts() 
	{
		fieldsToSort = new HashMap<String, Boolean>();
		fieldsToSortOrder  = new ArrayList<String>();
	}


	@Override
	public SqlQuerySavableBean getSqlSavable() 
	{
		return null;
	}



	@Override
	public void setSqlSavable(SqlQuerySavableBean savedRequest) 
	{
	}

	/**
	 * Synchronized lazy creation, so one tag per instance.
	 */
	public synchronized ClientTag getClientTag()
	{
		if(tag == null){
			tag =  ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return tag;
	}

	/**
	 * Like isInterresting but with the caller's tag: returns the first matching record, or null
	 * when the current filters exclude it.
	 */
	@Override
	public IClient reloadRecordWithFetch(String _recordKey, ClientTag _clientTag)
	{
		String req = new StringBuilder(getSelectClause())
				.append(getWhereClause()).append(" AND prodLoc.productLocalId=").append(Convertion.toLong(String.valueOf(_recordKey))).append(" \n ").toString();

		List<CatProductLocalClient> result = CatFactory.getInstance().searchProductsPage(req, 0, 1, _clientTag);
		if(result != null && result.size() > 0)
		{
			return result.get(0);
		}
		return null;
	}

	@Override
	public Class getDaoClassToQuery() 
	{
		return daoClassToQuery;
	}

	
}
