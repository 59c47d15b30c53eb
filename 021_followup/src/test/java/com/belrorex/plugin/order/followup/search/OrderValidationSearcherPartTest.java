/*
 * Checks that the searcher's O. Status condition offers the seeded status names. Only that
 * condition's control is built into a two-column shell, and its combo must list "Valid quotation".
 */
package com.belrorex.plugin.order.followup.search;

import static com.belrorex.common.test.Dialogs.find;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.sql.SqlQueryCondition;

import java.util.Arrays;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Runs against the MariaDB of bin/db.sh with the seed: order status 250 is the valid quotation. Needs a display. */
public class OrderValidationSearcherPartTest {

	@Test
	public void theOrderStatusFilterListsTheOrderStatuses() {
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new GridLayout(2, false));
			// Every other condition is skipped, so the only combo in the shell is the status
			// filter's.
			for (SqlQueryCondition condition : new OrderValidationSearcherPart().getQueryConditions())
				if ("O. Status".equals(condition.getTextLabel()))
					condition.createControl(shell);
			assertTrue(Arrays.asList(find(shell, Combo.class).getItems()).contains("Valid quotation"));
		} finally {
			// Disposing the shell frees its widgets even when the assertion fails.
			shell.dispose();
		}
	}
}
