/*
 * Checks that EnumDueDateStatus turns its own display strings back into its constants and refuses
 * any other text.
 */
package com.belrorex.plugin.invoice.action.ext;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnumDueDateStatusTest {

	@Test
	public void theShownTextGivesTheStatusBack() {
		// The second display string maps back to OVERDUE.
		assertEquals(EnumDueDateStatus.OVERDUE, EnumDueDateStatus.getDUE_DATE_STATUS(EnumDueDateStatus.getValuesAsStrings()[1]));
	}

	@Test(expected = IllegalArgumentException.class)
	public void anyOtherTextIsRefused() {
		// Text that getDUE_DATE_STATUS does not accept raises IllegalArgumentException instead of
		// returning a default.
		EnumDueDateStatus.getDUE_DATE_STATUS("Overdue");
	}
}
