/*
 * Checks that a column built for one row class formats that class's Amount through a DecimalFormat
 * and leaves other rows blank.
 */
package com.belrorex.common.treetools;

import static org.junit.Assert.assertEquals;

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

	/**
	 * Builds a column reading Amount from Row objects with the given style, formatted as 0.00, so
	 * 3 shows as "3.00".
	 */
	private static TreeListObjectColumnBuilder column(int style) {
		return new TreeListObjectColumnBuilder(null, null).addSubElement(Row.class, style, "Amount", null,
				new DecimalFormat("0.00"));
	}

	@Test
	public void theValueOfTheRowClassIsFormattedAndOtherRowsAreBlank() {
		assertEquals("3.00", column(SWT.LEFT).getText(new TreeObject(new Row(3, null))));
		assertEquals("", column(SWT.LEFT).getText(new TreeObject("label")));
		// With the NOVALUE style the column shows nothing, even for a Row.
		assertEquals("", column(TreeListObjectColumnBuilder.NOVALUE).getText(new Row(3, null)));
	}
}
