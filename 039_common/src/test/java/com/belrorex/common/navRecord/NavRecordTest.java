/*
 * Checks the page-size combo of a NavRecord set to 36 records: picking its first entry fires
 * exactly one change event, in which the page size reads 25, and the first record stays at 0. It
 * needs a display, and it finds the combo by its position among the NavRecord's children.
 */
package com.belrorex.common.navRecord;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Needs a display. */
public class NavRecordTest {

	/** Invoices not paid, 36 rows on its first page of 50: 25 picked as the page size shows 1-25 / 36. */
	@Test
	public void aPageSizePickedOnTheFirstPageHasItReadAgain() {
		Shell shell = new Shell(Display.getDefault());
		try {
			NavRecord nav = new NavRecord(shell, SWT.NONE);
			nav.setTotalRecord(36);
			final List<Integer> read = new ArrayList<Integer>();
			nav.addNavRecordChangedListener(e -> read.add(nav.getNumRecordsPerPage()));
			// The page-size combo is the sixth child, so adding or reordering children breaks this
			// lookup.
			Combo size = (Combo) nav.getChildren()[5];
			size.select(0);
			// In SWT, select does not send a Selection event, so the event is sent by hand.
			size.notifyListeners(SWT.Selection, null);
			assertEquals("[25]", read.toString());
			assertEquals(0, nav.getFirstRecord());
		} finally {
			shell.dispose();
		}
	}
}
