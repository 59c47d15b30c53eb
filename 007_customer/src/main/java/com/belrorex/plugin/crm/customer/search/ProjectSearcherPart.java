/*
 * Configures the Project search over CustProjectClient records for the ISqlSearcher framework.
 * getQueryConditions, getColumnDefinitionBeans and getMoreFetchs each build their list on the
 * first call and return that same list afterwards. Their guards are, in turn, conditions being
 * null, init and initFetch. The conditions combine one fixed exclusion with text, combo,
 * multi-select and date-period inputs over project and account fields. The extra fetch paths name
 * account-level relations, several of which back the account columns.
 */
package com.belrorex.plugin.crm.customer.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataCatBasicTreeLobSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuAccountCategorySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuEmpSizingSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuLostReasonSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuProbabilitySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuProjectStatutSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuSourceSGA;
import com.belrorex.common.tools.combos.ComboDaoDataManufacturerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataPresentOwnerSGA;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;
import org.eclipse.swt.SWT;

import java.util.ArrayList;
import java.util.List;

public class ProjectSearcherPart implements ISqlSearcher
{
  /**
   * Null until getQueryConditions first builds it.
   */
  private List<SqlQueryCondition> conditions;
  /**
   * True until getColumnDefinitionBeans has added every column.
   */
  private boolean init = true;
  private List<ColumnDefinitionBean> columns;
  /**
   * True until getMoreFetchs has filled fetchs; each list has its own guard, so the lists are
   * built independently, in whatever order the methods are first called.
   */
  private boolean initFetch = true;
  private List<String> fetchs;

  @Override
  public String getTitle()
  {
    return "Project";
  }

  @Override
  public Class getDaoClassToQuery()
  {
    return CustProjectClient.class;
  }

  @Override
  public List<SqlQueryCondition> getQueryConditions()
  {
    // Built on the first call only; later calls return the same list and condition objects, so
    // each combo source's getInstance() is called once per searcher.
    if (conditions == null)
    {
      // Text fields on names (opportunity, account, group) use LIKE, while AccountId and Lead Ref
      // use EQ. Combos use EQ on an id path, and the multi-select expand and date-period
      // conditions take no operator. Every choice list comes from a ComboDao...SGA getInstance()
      // call.
      conditions = new ArrayList();

      // Fixed NE condition with no label or control: it drops the project whose projectId is 1
      // from the results.
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, "projectId", "1"));

      // Opportunity Name
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "name", "Opportunity Name"));

      // Manufacturer
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields("mainManufacturer", "manufacturerId"), "Manufacturer", ComboDaoDataManufacturerSGA.getInstance()));

      // Lobs
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("custProjectLobs", "catBasicTree", "basicTreeId"), "LOBS", ComboDaoDataCatBasicTreeLobSGA.getInstance()));

      // Account
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields("custAccount", "name"), "Account"));

      // AccountId
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields("custAccount", "accountId"), "AccountId"));

      // Group
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields("custAccount", "custGroup", "name"), "Group"));

      // Amount
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE, "estimatedValue", "Amount >"));
      // Pairs with the GE condition above on estimatedValue to form a range. The labels read > and
      // <, but the operators are GE and LE, so a value equal to a bound still matches: Amount >
      // 1000 with Amount < 5000 keeps both 1000 and 5000.
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE, "estimatedValue", "Amount <"));

      // Date
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("estimatedDate", "Date"));

      // Lead Ref
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "externalLeadRef", "Lead Ref."));

      // Source
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields("luSource", "sourceId"), "Source", ComboDaoDataLuSourceSGA.getInstance()));

      // Staff
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("custAccount", "luEmpSizing", "empSizingId"), "Staff", ComboDaoDataLuEmpSizingSGA.getInstance()));

      // Category
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("custAccount", "currentCategory", "accountCategoryId"), "Category", ComboDaoDataLuAccountCategorySGA.getInstance()));

      // Owners
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("owner", "userId"), "Present Owners", ComboDaoDataPresentOwnerSGA.getInstance()));
      // Same owner.userId path and factory as Present Owners; the two differ only in label and in
      // the choice source, ComboDaoDataOwnerSGA here versus ComboDaoDataPresentOwnerSGA.
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("owner", "userId"), "All Owners", ComboDaoDataOwnerSGA.getInstance()));

      // Probability
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("luProbability", "probabilityId"), "Probability", ComboDaoDataLuProbabilitySGA.getInstance()));

      // Lost Reason
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ, StringUtil.stackDaoFields("luLostReason", "lostReasonId"), "Lost Reason", ComboDaoDataLuLostReasonSGA.getInstance()));

      // Statut
      conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("luProjectStatut", "projectStatutId"), "Statut", ComboDaoDataLuProjectStatutSGA.getInstance()));
    }

    return conditions;
  }

  @Override
  public List<ColumnDefinitionBean> getColumnDefinitionBeans()
  {
    // init is cleared only after the last column is added, so an exception part way through leaves
    // it true, and the next call rebuilds from a new list.
    if (init)
    {
      columns = new ArrayList();

      // Column paths here go through stackUFields or upFirstChar, whereas the conditions and
      // fetches use stackDaoFields; follow this pattern when adding a column.
      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.stackUFields("owner", "login"), "Owner", -1, null, null, null, null, GroupOperationType.NOOP));

      // estimatedDate is the field the Date period condition filters on; the Created and Modified
      // columns below use the same date formatter.
      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.upFirstChar("estimatedDate"), "Date", -1, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));

      // Amount and the following Computed column both use decimalLongFormatter; only Amount's
      // field, estimatedValue, has search conditions.
      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.upFirstChar("estimatedValue"), "Amount", -1, null, Convertion.decimalLongFormatter, null, null, GroupOperationType.NOOP));

      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.upFirstChar("computedValue"), "Computed", -1, null, Convertion.decimalLongFormatter, null, null, GroupOperationType.NOOP));

      // The probability value is shown through percentShortFormater, while the Probability
      // condition filters on luProbability.probabilityId rather than on this value.
      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.stackUFields("luProbability", "probaValue"), "Prob.", -1, null, Convertion.percentShortFormater, null, null, GroupOperationType.NOOP));

      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.stackUFields("luProjectStatut", "name"), "Status", -1, null, null, null, null, GroupOperationType.NOOP));

      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.stackUFields("custAccount", "name"), "Account", -1, null, null, null, null, GroupOperationType.NOOP));

      // Shows the same custAccount accountId path that the AccountId EQ condition filters on.
      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.stackUFields("custAccount", "accountId"), "AccountId", -1, null, null, null, null, GroupOperationType.NOOP));

      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.stackUFields("custAccount", "custGroup", "name"), "Group", -1, null, null, null, null, GroupOperationType.NOOP));

      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.stackUFields("custAccount", "currentSegment", "name"), "Segment", -1, null, null, null, null, GroupOperationType.NOOP));

      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.stackUFields("custAccount", "currentOwner", "login"), "AccOwner", -1, null, null, null, null, GroupOperationType.NOOP));

      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.upFirstChar("name"), "Project", -1, null, null, null, null, GroupOperationType.NOOP));

      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.upFirstChar("createdDate"), "Created", -1, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));

      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.stackUFields("mainManufacturer", "name"), "Manuf.", -1, null, null, null, null, GroupOperationType.NOOP));

      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.stackUFields("luSource", "name"), "Source", -1, null, null, null, null, GroupOperationType.NOOP));

      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.upFirstChar("externalLeadRef"), "LeadRef", -1, null, null, null, null, GroupOperationType.NOOP));

      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.stackUFields("custAccount", "luEmpSizing", "name"), "Employees", -1, null, null, null, null, GroupOperationType.NOOP));

      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.stackUFields("luLostReason", "name"), "Lost Reason", -1, null, null, null, null, GroupOperationType.NOOP));

      columns.add(new ColumnDefinitionBean(CustProjectClient.class, SWT.LEFT, StringUtil.upFirstChar("modifiedDate"), "Modified", -1, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));

      init = false;
    }
    return columns;
  }

  @Override
  public String getSearcherId()
  {
    return ProjectSearcherPart.class.getCanonicalName();
  }

  @Override
  public List<String> getMoreFetchs() {

    // Built once; unlike ParcSearcherPart.getMoreFetchs, this returns the same filled list on
    // every call.
    if (initFetch) {
      fetchs = new ArrayList();
      // createdByEmp, modifiedByEmp and luConcurrence are project-level paths that no column here
      // reads.
      fetchs.add("createdByEmp");
      fetchs.add("modifiedByEmp");
      fetchs.add("luConcurrence");

      // Nested account paths: custGroup, currentOwner, currentSegment and luEmpSizing match the
      // Group, AccOwner, Segment and Employees columns, while luAccountEntity matches no column in
      // this searcher.
      fetchs.add(StringUtil.stackDaoFields("custAccount", "custGroup"));

      fetchs.add(StringUtil.stackDaoFields("custAccount", "currentOwner"));

      fetchs.add(StringUtil.stackDaoFields("custAccount", "currentSegment"));

      fetchs.add(StringUtil.stackDaoFields("custAccount", "luAccountEntity"));

      fetchs.add(StringUtil.stackDaoFields("custAccount", "luEmpSizing"));
      initFetch = false;
     }
    return fetchs;
  }

  /**
   * This and the overrides below return constants: null for every optional list or object, false
   * for each flag, one search field per line and SWT.LEFT orientation.
   */
  @Override
  public List<Integer> getDefaultSortedColumns()
  {
    return null;
  }

  @Override
  public boolean isRestricted()
  {
    return false;
  }

  @Override
  public List<SQLFilterAction> getFilterActions()
  {
    return null;
  }

  @Override
  public List<ViewerActionAbstract> getGenerikActions()
  {
    return null;
  }

  @Override
  public boolean isActionsCollectForbidden()
  {
    return false;
  }

  @Override
  public List<ViewerActionAbstract> getMoreActions()
  {
    return null;
  }

  @Override
  public boolean loadDataWhenStarting()
  {
    return false;
  }

  @Override
  public ISqlFactory getSqlFactoryResolver()
  {
    return null;
  }

  @Override
  public IDnDOperations getDnDOperations()
  {
    return null;
  }

  @Override
  public int getSearchFieldsPerLine()
  {
    return 1;
  }

  @Override
  public int[] getPreferedSashsSize()
  {
    return null;
  }

  @Override
  public int getOriention()
  {
    return SWT.LEFT;
  }

  @Override
  public SqlNodeObjectDefinition getRootNodeDefinitition()
  {
    return null;
  }

  @Override
  public List<List<ColumnDefinitionBean>> getTreeLinesColumns()
  {
    return null;
  }
}
