/*
 * Supplies the ISqlSearcher configuration that searches OmInvoiceClient records. Three lists are
 * built on first request and cached in fields: the filter conditions used as search inputs, the
 * result columns with their formatters and colour providers, and extra association paths to fetch
 * with each row. Later calls return the same list objects, so a caller that changes one changes
 * what every later call sees. The remaining hooks return fixed values, many of them null or false.
 */
package com.belrorex.plugin.invoice.search;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SQLFilterAction;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataLuAccountTypeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuInvoiceStatutSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentModeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermSGA;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataPresentOwnerSGA;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.plugin.invoice.tree.InvoiceImageTreeColorProvider;
import com.belrorex.plugin.invoice.tree.InvoiceReadyHighlightVatTreeColorProvider;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

public class InvoiceSearcherPart implements ISqlSearcher{

	/**
	 * Search inputs; stays null until getQueryConditions first builds them.
	 */
	private List<SqlQueryCondition> conditions;
	/**
	 * True until getColumnDefinitionBeans has filled columns; this flag, not a null check, guards
	 * that list.
	 */
	private boolean init = true;
	private List<ColumnDefinitionBean> columns;
	/**
	 * Extra association paths for the query; stays null until getMoreFetchs first builds them.
	 */
	private List<String> moreFetchs;

	@Override
	public String getTitle() {
		return "Invoice";
	}

	@Override
	public boolean isActionsCollectForbidden() {
		return false;
	}

	@Override
	public int getSearchFieldsPerLine() {
		return 1;
	}

	@Override
	public Class getDaoClassToQuery() {
		return OmInvoiceClient.class;
	}

	@Override
	public List<SqlQueryCondition> getQueryConditions() {
		// Built only once, so editing this list takes effect only for a new searcher instance.
		if(conditions==null){
			conditions = new ArrayList<SqlQueryCondition>();
			// Conditions sit in the list in the order they are appended. Field paths are
			// lower-case property names, and nested paths such as custAccountInvoice then
			// accountId are joined with StringUtil.stackDaoFields. EQ is used for ids and
			// references, and LIKE for names and the contact.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "invoiceId", "InvoiceId"));
			// The order reference is searched through a dedicated order control on the omOrder
			// association rather than a text field.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnOrderControl("omOrder"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "custOrderReference", "Cust. Ref."));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields("custAccountInvoice", "accountId"), "Invoice CustId"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields("custAccountInvoice", "name"), "Invoice Cust"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, "contactName", "Invoice Contact"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, StringUtil.stackDaoFields("custAccountBusiness", "accountId"), "Business CustId"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE, StringUtil.stackDaoFields("custAccountBusiness", "name"), "Business Cust"));
			// A multi-select condition whose choices come from the account type combo singleton,
			// matched on the type id reached through custAccountBusiness.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("custAccountBusiness", "luAccountType", "accountTypeId"), "Type Cust", ComboDaoDataLuAccountTypeSGA.getInstance()));
			// Three button controls test invoice, allPaid and lcrSent with EQ, and each passes
			// null as its final argument.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonControl(QueryConditionOperator.EQ, "invoice", "Invoice", null));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonControl(QueryConditionOperator.EQ, "allPaid", "Payed", null));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonControl(QueryConditionOperator.EQ, "lcrSent", "LCR sent", null));
			// The GE and LE conditions both target amountDue, so filling both bounds gives a
			// range. For example, 100 and 500 keep invoices whose amountDue is from 100 to 500
			// inclusive.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.GE, "amountDue", "Amount TTC >"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LE, "amountDue", "Amount TTC <"));
			// Date-period conditions on invoiceDate and dueDate.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("invoiceDate", "Invoice Date"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("dueDate", "Due Date"));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("luPaymentMode", "paymentModeId"), "PaymentMode", ComboDaoDataLuPaymentModeSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("luPaymentTerm", "paymentTermId"), "PaymentTerm", ComboDaoDataLuPaymentTermSGA.getInstance()));
			// Present Owners and All Owners filter the same salesMan userId path and differ only
			// in the combo that supplies their choices.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("salesMan", "userId"), "Present Owners", ComboDaoDataPresentOwnerSGA.getInstance()));
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("salesMan", "userId"), "All Owners", ComboDaoDataOwnerSGA.getInstance()));
			// Status is matched on the invoiceStatutId of the currentStatut association.
			conditions.add(SqlQueryConditionFactory.getNewSqlQueryConditionOnMultiSelectExpand(StringUtil.stackDaoFields("currentStatut", "invoiceStatutId"), "Status", ComboDaoDataLuInvoiceStatutSGA.getInstance()));
		}

		return conditions;
	}

	@Override
	public List<ColumnDefinitionBean> getColumnDefinitionBeans() {
		// Builds the column list once. After init turns false, every call returns the same list.
		if(this.init){
			columns = new ArrayList<ColumnDefinitionBean>();
			// One instance of each colour provider is shared: imageColor is used only by the
			// InvoiceId column, while colorHighlightVat is used by both CustPrice and Amount.
			InvoiceImageTreeColorProvider imageColor = new InvoiceImageTreeColorProvider();
			InvoiceReadyHighlightVatTreeColorProvider colorHighlightVat = new InvoiceReadyHighlightVatTreeColorProvider();

			// Column paths pass the same property names the conditions use through
			// StringUtil.upFirstChar and stackUFields. Every column is left-aligned, uses
			// SWT.DEFAULT width and GroupOperationType.NOOP, and passes null in its unused slots.
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("invoiceId"), "InvoiceId", SWT.DEFAULT, imageColor, null, null, null, GroupOperationType.NOOP));
			// DocRef is reached through the omOrder association, and its second segment is already
			// written capitalised.
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackDaoFields(StringUtil.upFirstChar("omOrder"),"DocRef"), "DocRef", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			// Date columns here, for the due date and for the mandate signature date pass
			// Convertion.dateFormatter_dd_MM_yyyy as their formatter.
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("invoiceDate"), "Date", SWT.DEFAULT, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("dueDate"), "Due", SWT.DEFAULT, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("custAccountBusiness", "name"), "Business Account", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("currentStatut", "name"), "Status", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("customerPrice"), "CustPrice", SWT.DEFAULT, colorHighlightVat, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("amountDue"), "Amount", SWT.DEFAULT, colorHighlightVat, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("luPaymentMode", "name"), "PMode", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("luPaymentTerm", "name"), "PTerm", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("luPaymentTermDelay", "name"), "PDelay", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("custAccountInvoice", "name"), "Invoice Account", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("custAccountBusiness", "accountancyNumber"), "AccountancyId", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("custAccountBusiness", "siret"), "Business Siret", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("custAccountBusiness", "luAccountType", "name"), "Business Type", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("salesMan", "login"), "Salesman", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("contactName"), "Contact", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("custAccountBusiness", "paperInvoice"), "Paper", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("email"), "Email", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("companyName"), "Company", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("street1"), "Street1", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("street2"), "Street2", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("street3"), "Street3", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("postalCode"), "Postal", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("city"), "City", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.upFirstChar("country"), "Country", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			// These five columns read through custAccountBusiness and its custRum association,
			// three segments deep.
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("custAccountBusiness", "custRum", "iban"), "PREL-IBAN", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("custAccountBusiness", "custRum", "bic"), "PREL-BIC", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("custAccountBusiness", "custRum", "rumId"), "RUM", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("custAccountBusiness", "custRum", "mandatSignedOn"), "Signed", SWT.DEFAULT, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
			columns.add(new ColumnDefinitionBean(OmInvoiceClient.class, SWT.LEFT, StringUtil.stackUFields("custAccountBusiness", "custRum", "titulaireCompte"), "Holder", SWT.DEFAULT, null, null, null, null, GroupOperationType.NOOP));

			// Cleared only after every column is added. An exception partway through leaves init
			// true, and the next call rebuilds from a fresh list.
			this.init = false;
		}
		return columns;
	}

	@Override
	public String getSearcherId() {
		// The id is derived from the class's package and name, so moving or renaming the class
		// changes it.
		return InvoiceSearcherPart.class.getCanonicalName();
	}

	@Override
	public List<ViewerActionAbstract> getGenerikActions() {
		// Returns null rather than an empty list, as several other hooks below do, so callers of
		// these hooks must accept null.
		return null;
	}

	@Override
	public List<String> getMoreFetchs() {
		// Built lazily like the conditions. catTaxFreight is a direct property, while the second
		// entry reaches custAccountBusiness through omOrder.
		if(moreFetchs==null){
			moreFetchs = new ArrayList<>();
			moreFetchs.add("catTaxFreight");
			moreFetchs.add(StringUtil.stackDaoFields("omOrder","custAccountBusiness"));
		}
		return moreFetchs;
	}

	@Override
	public List<Integer> getDefaultSortedColumns() {
		return null;
	}

	@Override
	public boolean isRestricted() {
		return false;
	}

	@Override
	public int getOriention() {
		// Uses the same SWT.LEFT constant that every column uses for alignment.
		return SWT.LEFT;
	}

	@Override
	public IDnDOperations getDnDOperations() {
		return null;
	}

	@Override
	public List<SQLFilterAction> getFilterActions() {
		return null;
	}

	@Override
	public boolean loadDataWhenStarting() {
		// Returns false, so this searcher does not ask for data to be loaded when it starts.
		return false;
	}

	@Override
	public List<ViewerActionAbstract> getMoreActions() {
		return null;
	}

	@Override
	public ISqlFactory getSqlFactoryResolver() {
		return null;
	}

	@Override
	public int[] getPreferedSashsSize() {
		return null;
	}

	@Override
	public SqlNodeObjectDefinition getRootNodeDefinitition() {
		return null;
	}

	@Override
	public List<List<ColumnDefinitionBean>> getTreeLinesColumns() {
		return null;
	}

}
