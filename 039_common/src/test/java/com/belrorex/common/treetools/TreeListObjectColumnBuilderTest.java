package com.belrorex.common.treetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.DecimalFormat;

import org.eclipse.swt.SWT;
import org.junit.Test;

public class TreeListObjectColumnBuilderTest {

	public static class Row {
		private final Integer amount;
		private final Row next;

		public Row(Integer amount, Row next) {
			this.amount = amount;
			this.next = next;
		}

		public Integer getAmount() {
			return amount;
		}

		public Row getNext() {
			return next;
		}

		public boolean isPaid() {
			return true;
		}
	}

	private static TreeListObjectColumnBuilder column(int style) {
		return new TreeListObjectColumnBuilder(null, null).addSubElement(Row.class, style, "Amount", null,
				new DecimalFormat("0.00"));
	}

	@Test
	public void aDottedPathIsReadThroughGetters() {
		Row row = new Row(1, new Row(2, null));
		assertEquals(2, TreeListObjectColumnBuilder.readProperty(row, "next.amount"));
		assertEquals(true, TreeListObjectColumnBuilder.readProperty(row, "Paid"));
		assertNull(TreeListObjectColumnBuilder.readProperty(row, "Next.Next.Amount"));
	}

	@Test
	public void theValueOfTheRowClassIsFormattedAndOtherRowsAreBlank() {
		assertEquals("3.00", column(SWT.LEFT).getText(new TreeObject(new Row(3, null))));
		assertEquals("", column(SWT.LEFT).getText(new TreeObject("label")));
		assertEquals("", column(TreeListObjectColumnBuilder.NOVALUE).getText(new Row(3, null)));
	}

	@Test
	public void rowsSortByValueWithBlanksFirst() {
		TreeListObjectColumnBuilder.ColumnComparator up = new TreeListObjectColumnBuilder.ColumnComparator(
				column(SWT.LEFT), 1);
		assertTrue(up.compare(null, new Row(2, null), new Row(10, null)) < 0);
		assertTrue(up.compare(null, new Row(null, null), new Row(1, null)) < 0);
		assertTrue(new TreeListObjectColumnBuilder.ColumnComparator(column(SWT.LEFT), -1).compare(null,
				new Row(2, null), new Row(10, null)) > 0);
	}
}
