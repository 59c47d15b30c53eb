package com.belrorex.common.sql;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.sql.SqlQueryCondition.Kind;
import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.enumeration.QueryConditionOperator;

/**
 * Makes the conditions of the searchers, one method per kind of control.
 */
public final class SqlQueryConditionFactory {

	private SqlQueryConditionFactory() {
	}

	/** The text typed by the user. */
	public static SqlQueryCondition getNewSqlQueryConditionOnTextControl(QueryConditionOperator operator, String fieldName,
			String textLabel) {
		return new SqlQueryCondition(Kind.TEXT, operator, fieldName, textLabel);
	}

	/** A fixed value, with no control: null leaves the condition out (unless it has a sub-query). */
	public static SqlQueryCondition getNewSqlQueryConditionOnStringValue(QueryConditionOperator operator, String fieldName,
			String value) {
		SqlQueryCondition c = new SqlQueryCondition(Kind.VALUE, operator, fieldName, null);
		c.setValue(value);
		return c;
	}

	/** The record chosen in a combo of the given records; it stands for its key. */
	public static SqlQueryCondition getNewSqlQueryConditionOnCombo(QueryConditionOperator operator, String fieldName,
			String textLabel, ComboDaoDataAbstract comboData) {
		SqlQueryCondition c = new SqlQueryCondition(Kind.COMBO, operator, fieldName, textLabel);
		c.setComboData(comboData);
		return c;
	}

	/** The records checked in a list of the given records: the field is IN their keys. */
	public static SqlQueryCondition getNewSqlQueryConditionOnMultiSelectExpand(String fieldName, String textLabel,
			ComboDaoDataAbstract comboData) {
		SqlQueryCondition c = new SqlQueryCondition(Kind.MULTI_SELECT, QueryConditionOperator.IN, fieldName, textLabel);
		c.setComboData(comboData);
		return c;
	}

	/** From and to dates, each optional, both included. */
	public static SqlQueryCondition getNewSqlQueryConditionOnDatePeriod(String fieldName, String textLabel) {
		return new SqlQueryCondition(Kind.DATE_PERIOD, QueryConditionOperator.GE, fieldName, textLabel);
	}

	/** One date, compared with the day of the field. */
	public static SqlQueryCondition getNewSqlQueryConditionOnDateChooserComboControl(QueryConditionOperator operator,
			String fieldName, String textLabel) {
		return new SqlQueryCondition(Kind.DATE, operator, fieldName, textLabel);
	}

	/** The condition's value goes to the sub-query, whose SQL is put in the query as it is. */
	public static SqlQueryCondition getNewSqlQueryConditionOnSubQueryValue(SqlQueryCondition condition, ISqlSubQuery subQuery) {
		condition.setSubQuery(subQuery);
		return condition;
	}

	/** A check button filtering on true when checked, nothing when not. */
	public static SqlQueryCondition getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator operator,
			String fieldName, String textLabel, Boolean initialValue) {
		SqlQueryCondition c = new SqlQueryCondition(Kind.BUTTON_TRUE, operator, fieldName, textLabel);
		c.setInitialValue(initialValue);
		return c;
	}

	/** A check button of three states: true, false, or no filter (null). */
	public static SqlQueryCondition getNewSqlQueryConditionOnButtonControl(QueryConditionOperator operator, String fieldName,
			String textLabel, Boolean initialValue) {
		SqlQueryCondition c = new SqlQueryCondition(Kind.BUTTON, operator, fieldName, textLabel);
		c.setInitialValue(initialValue);
		return c;
	}

	/** A check button: when checked, the field is true. */
	public static SqlQueryCondition getNewSqlQueryConditionOnComplexButtonControl(String fieldName, String textLabel,
			boolean initialValue) {
		SqlQueryCondition c = new SqlQueryCondition(Kind.COMPLEX_BUTTON, QueryConditionOperator.EQ, fieldName, textLabel);
		c.setInitialValue(initialValue);
		return c;
	}

	/** A check button: when checked, the given condition applies. */
	public static SqlQueryCondition getNewSqlQueryConditionOnComplexButtonControl(SqlQueryCondition condition,
			String textLabel, boolean initialValue) {
		SqlQueryCondition c = new SqlQueryCondition(Kind.COMPLEX_BUTTON, condition.getOperator(), condition.getFieldName(),
				textLabel);
		c.setConditions(condition, null);
		c.setInitialValue(initialValue);
		return c;
	}

	/** An order id typed by the user, on the order the path leads to ("" for the record itself). */
	public static SqlQueryCondition getNewSqlQueryConditionOnOrderControl(String orderPath) {
		return new SqlQueryCondition(Kind.ORDER, QueryConditionOperator.EQ, orderPath, "Order:");
	}

	/**
	 * The value of a property (AccountId) of the record of the given class selected in the workbench.
	 */
	public static SqlQueryCondition getNewSqlQueryConditionOnSelectionListener(QueryConditionOperator operator,
			String selectedClassName, String selectedProperty, String fieldName) {
		SqlQueryCondition c = new SqlQueryCondition(Kind.SELECTION, operator, fieldName, null);
		c.setSelection(selectedClassName, selectedProperty);
		return c;
	}

	/** Two conditions joined by AND or OR; an empty one leaves the other alone. */
	public static SqlQueryCondition getNewSqlQueryConditionOnCondition(QueryConditionOperator operator,
			SqlQueryCondition first, SqlQueryCondition second) {
		SqlQueryCondition c = new SqlQueryCondition(Kind.CONDITIONS, operator, null, null);
		c.setConditions(first, second);
		return c;
	}

	/** Two fields of the row compared (NEPROP: they differ). */
	public static SqlQueryCondition getNewSqlQueryConditionOnFields(QueryConditionOperator operator, String fieldName,
			String secondFieldName) {
		SqlQueryCondition c = new SqlQueryCondition(Kind.FIELDS, operator, fieldName, null);
		c.setSecondFieldName(secondFieldName);
		return c;
	}

	/** A title between the conditions, filtering nothing. */
	public static SqlQueryCondition getNewSqlQueryNoConditionForTitle(String title) {
		return new SqlQueryCondition(Kind.TITLE, null, null, title);
	}

	/** The record an action picks (the first it hands back), which stands for its key. */
	public static SqlQueryCondition getSqlQueryConditionOnViewerAction(QueryConditionOperator operator, String fieldName,
			String textLabel, ViewerActionAbstract action) {
		SqlQueryCondition c = new SqlQueryCondition(Kind.VIEWER_ACTION, operator, fieldName, textLabel);
		c.setViewerAction(action);
		return c;
	}
}
