/*
 * Tests the SQL that a SqlQueryCondition writes. getSql takes a function that maps field names to
 * columns and a list of parameters. It returns a fragment with ? placeholders and appends the
 * values to the list in the order they appear, or it returns null when the condition has nothing
 * to filter. The factory methods build conditions on values, fields, sub-queries, other conditions
 * and form controls. The last two tests need a display, as they build the controls on a shell.
 * JUnit makes a new test instance for each test, so params starts empty in every test.
 */
package com.belrorex.common.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.test.Dialogs;
import com.belrorex.common.treeImpls.ForgeryIClient;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class SqlQueryConditionTest {

	private final List<Object> params = new ArrayList<Object>();
	/**
	 * Each field gets the table alias t0 as prefix; a null field gives the bare alias.
	 */
	private final Function<String, String> column = f -> f == null ? "t0" : "t0." + f;

	/**
	 * Each call adds its values to the shared params, so a test sees every value from all its
	 * calls, in order.
	 */
	private String sql(SqlQueryCondition c) {
		return c.getSql(column, params);
	}

	private static SqlQueryCondition value(QueryConditionOperator op, String field, String value) {
		return SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(op, field, value);
	}

	@Test
	public void comparisonOperatorsTakeTheValueAsParameter() {
		assertEquals("t0.a = ?", sql(value(QueryConditionOperator.EQ, "a", "1")));
		assertEquals("t0.a <> ?", sql(value(QueryConditionOperator.NE, "a", "2")));
		assertEquals("t0.a > ?", sql(value(QueryConditionOperator.GT, "a", "3")));
		assertEquals("t0.a >= ?", sql(value(QueryConditionOperator.GE, "a", "4")));
		assertEquals("t0.a < ?", sql(value(QueryConditionOperator.LT, "a", "5")));
		assertEquals("t0.a <= ?", sql(value(QueryConditionOperator.LE, "a", "6")));
		// Each value is passed on as the string it was given.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), params);
	}

	@Test
	public void likeSearchesInsideAndStartFromTheBeginning() {
		assertEquals("t0.name LIKE ?", sql(value(QueryConditionOperator.LIKE, "name", "abc")));
		assertEquals("t0.name LIKE ?", sql(value(QueryConditionOperator.START, "name", "abc")));
		// LIKE wraps the value as %abc% to match anywhere, while START appends only the trailing
		// %.
		assertEquals(Arrays.asList("%abc%", "abc%"), params);
	}

	@Test
	public void inTakesOneParameterPerListedValue() {
		// The comma-separated value is split into one placeholder and one parameter per item.
		assertEquals("t0.type IN (?, ?, ?)", sql(value(QueryConditionOperator.IN, "type", "3,4,7")));
		assertEquals(Arrays.asList("3", "4", "7"), params);
	}

	@Test
	public void isNullTrueOrFalseFromItsButton() {
		// No value is bound here: TRUE gives IS NULL and FALSE gives IS NOT NULL.
		SqlQueryCondition c = SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonControl(QueryConditionOperator.ISNULL,
				"ref", "Unknown", Boolean.TRUE);
		assertEquals("t0.ref IS NULL", sql(c));
		SqlQueryCondition not = SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonControl(QueryConditionOperator.ISNULL,
				"ref", "Unknown", Boolean.FALSE);
		assertEquals("t0.ref IS NOT NULL", sql(not));
		assertEquals(0, params.size());
	}

	@Test
	public void nePropComparesTwoFields() {
		// Both names go through the column function, and no parameter is added.
		assertEquals("t0.ordered <> t0.delivered", sql(SqlQueryConditionFactory.getNewSqlQueryConditionOnFields(
				QueryConditionOperator.NEPROP, "ordered", "delivered")));
		assertEquals(0, params.size());
	}

	@Test
	public void emptyFilterIsLeftOut() {
		// A text-control condition with nothing typed yet gives null, as does an unchecked
		// true-button condition.
		SqlQueryCondition text = SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
				"id", "Id:");
		assertNull(sql(text));
		SqlQueryCondition unchecked = SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(
				QueryConditionOperator.EQ, "active", "Active", false);
		assertNull(sql(unchecked));
		assertEquals(0, params.size());
	}

	@Test
	public void inSqlPutsTheSubQueryAsItIsAndPassesItTheValue() {
		final List<Object> given = new ArrayList<Object>();
		// The sub-query records the values it receives and gives SQL only when the first value is
		// TRUE.
		ISqlSubQuery sub = (reload, key, values) -> {
			given.addAll(Arrays.asList(values));
			return Boolean.TRUE.equals(values[0]) ? "( SELECT x.Id FROM X x )" : null;
		};
		SqlQueryCondition c = SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(
				SqlQueryConditionFactory.getNewSqlQueryConditionOnButtonTrueControl(QueryConditionOperator.INSQL, "id",
						"Open", true), sub);
		// The sub-query's text follows IN as it is, and adds no parameter.
		assertEquals("t0.id IN ( SELECT x.Id FROM X x )", sql(c));
		assertEquals(Arrays.asList((Object) Boolean.TRUE), given);
	}

	@Test
	public void subQueryGivingNoSqlIsLeftOut() {
		SqlQueryCondition c = SqlQueryConditionFactory.getNewSqlQueryConditionOnSubQueryValue(
				value(QueryConditionOperator.INSQL, "id", null), (reload, key, values) -> null);
		assertNull(sql(c));
	}

	@Test
	public void rawSqlStaysAsItIsWithTheAliasOfTheTable() {
		// The raw SQL is wrapped in parentheses, and {alias} is replaced by t0.
		assertEquals("(t0.a IN (1))",
				sql(value(QueryConditionOperator.SQL, "a", "{alias}.a IN (1)")));
	}

	@Test
	public void andOrJoinTwoConditionsAndAnEmptyOneLeavesTheOther() {
		SqlQueryCondition or = SqlQueryConditionFactory.getNewSqlQueryConditionOnCondition(QueryConditionOperator.OR,
				value(QueryConditionOperator.EQ, "a", "1"), value(QueryConditionOperator.EQ, "b", "2"));
		// OR puts both sides in one pair of parentheses; AND with an empty side (a null value)
		// leaves the other side alone, with no parentheses.
		assertEquals("(t0.a = ? OR t0.b = ?)", sql(or));
		SqlQueryCondition and = SqlQueryConditionFactory.getNewSqlQueryConditionOnCondition(QueryConditionOperator.AND,
				value(QueryConditionOperator.EQ, "a", "1"), value(QueryConditionOperator.EQ, "b", null));
		assertEquals("t0.a = ?", sql(and));
	}

	@Test
	public void complexButtonAppliesItsConditionOnlyWhenChecked() {
		SqlQueryCondition off = SqlQueryConditionFactory.getNewSqlQueryConditionOnComplexButtonControl(
				value(QueryConditionOperator.EQ, "a", "1"), "A", false);
		// Unchecked, the wrapped condition is left out; checked, its SQL is used as it is.
		assertNull(sql(off));
		SqlQueryCondition on = SqlQueryConditionFactory.getNewSqlQueryConditionOnComplexButtonControl(
				value(QueryConditionOperator.EQ, "a", "1"), "A", true);
		assertEquals("t0.a = ?", sql(on));
	}

	@Test
	public void aRecordStandsForItsKey() {
		LuOrderStatutClient statut = new LuOrderStatutClient();
		statut.setOrderStatutId(7L);
		SqlQueryCondition c = SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,
				"currentStatut.orderStatutId", "Status", null);
		c.setValue(statut);
		sql(c);
		// A record set as the value is bound by its getKey(), not as the record itself.
		assertEquals(Arrays.asList((Object) statut.getKey()), params);
	}

	@Test
	public void datesAreComparedByDay() {
		Calendar c = Calendar.getInstance();
		// The time is set to 14:30, yet the parameter equals the midnight date from valueOf, so
		// the time of day is dropped and the column is wrapped in DATE().
		c.set(2024, Calendar.MARCH, 5, 14, 30, 0);
		SqlQueryCondition date = SqlQueryConditionFactory.getNewSqlQueryConditionOnDateChooserComboControl(
				QueryConditionOperator.LE, "sentDate", "Before");
		date.setValue(c.getTime());
		assertEquals("DATE(t0.sentDate) <= ?", sql(date));
		assertEquals(java.sql.Date.valueOf("2024-03-05"), params.get(0));
	}

	@Test
	public void datePeriodBoundsBothEnds() {
		SqlQueryCondition period = SqlQueryConditionFactory.getNewSqlQueryConditionOnDatePeriod("sentDate", "Sent");
		Calendar from = Calendar.getInstance();
		// Calendar.getInstance keeps the current time, which the bounds drop, as the expected
		// midnight dates show.
		from.set(2024, Calendar.JANUARY, 1);
		Calendar to = Calendar.getInstance();
		to.set(2024, Calendar.JANUARY, 31);
		period.setValue(Arrays.asList(from.getTime(), to.getTime()));
		// The two bounds are joined by AND, without parentheses.
		assertEquals("DATE(t0.sentDate) >= ? AND DATE(t0.sentDate) <= ?", sql(period));
		assertEquals(Arrays.asList((Object) java.sql.Date.valueOf("2024-01-01"), java.sql.Date.valueOf("2024-01-31")), params);
	}

	/** A search form narrower than its fields (several on a line) leaves each text field room to type in. */
	@Test
	public void aTextFieldKeepsRoomOnANarrowLine() {
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new GridLayout(3, false));
			SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ, "id", "Id:").createControl(shell);
			new Label(shell, SWT.NONE).setText("a label far wider than what is left of the narrow form");
			// At 150 pixels the shell is narrower than the label, so the layout has to squeeze the
			// columns.
			shell.setSize(150, 80);
			shell.layout(true, true);
			// Every Text on the shell must still be at least 80 pixels wide.
			for (Control c : shell.getChildren())
				if (c instanceof Text)
					assertTrue(c.getSize().x >= 80);
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Catalogue > Product Search > Site > Shop "...": the condition takes the record its action took as
	 * input, as the pickers hand on the menu picked, and keeps it when the picker is cancelled.
	 */
	@Test
	public void aPickersConditionTakesTheRecordPicked() {
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new GridLayout(2, false));
			final IClient[] picked = { new ForgeryIClient("3", null) };
			SqlQueryCondition shop = SqlQueryConditionFactory.getSqlQueryConditionOnViewerAction(QueryConditionOperator.EQ, "APPTREEID",
					"Shop:", new SqlSearcherGuiTest.InvoiceAction() {
						@Override
						protected void exec() {
							if (picked[0] != null)
								setInput(picked[0]);
						}

						@Override
						public boolean isAllowed() {
							return true;
						}

						@Override
						public boolean canRunOnEmptySelection() {
							return true;
						}
					});
			shop.createControl(shell);
			// The first Button on the shell is taken as the picker's button.
			Button choose = Dialogs.find(shell, Button.class);
			choose.notifyListeners(SWT.Selection, new Event());
			assertEquals("3", ((IClient) shop.getControlValue()).getKey());
			// With nothing picked, pressing again keeps "3".
			picked[0] = null;
			choose.notifyListeners(SWT.Selection, new Event());
			assertEquals("3", ((IClient) shop.getControlValue()).getKey());
			// A new pick replaces the kept record.
			picked[0] = new ForgeryIClient("2", null);
			choose.notifyListeners(SWT.Selection, new Event());
			assertEquals("2", ((IClient) shop.getControlValue()).getKey());
		} finally {
			shell.dispose();
		}
	}
}
