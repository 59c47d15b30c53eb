package com.belrorex.common.swt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;

import org.junit.Test;

public class DateCellEditorTest {

	@Test
	public void onlyRealDatesAreAccepted() {
		assertTrue(DateCellEditor.isDate("29/02/2024"));
		assertFalse(DateCellEditor.isDate("30/02/2024"));
		assertTrue(DateCellEditor.isDate(" "));
	}

	@Test
	public void dateIsShownAsDayMonthYear() {
		assertEquals("05/03/2024", DateCellEditor.format(new GregorianCalendar(2024, 2, 5).getTime()));
	}
}
