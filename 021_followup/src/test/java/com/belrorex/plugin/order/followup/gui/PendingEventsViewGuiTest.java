package com.belrorex.plugin.order.followup.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.enumeration.DaoOperationType;

import java.lang.reflect.Field;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Needs the database of bin/db.sh with the follow-up seed (06-seed-followup.sql) and a display. */
public class PendingEventsViewGuiTest {

	/**
	 * A Min Price typed as "1 000" is not a number: an update of the listed approval task of order 900
	 * still goes through, and drops the task from the list.
	 */
	@Test
	public void aMinPriceThatIsNotANumberDropsAnUpdatedTask() throws Exception {
		Shell shell = new Shell();
		try {
			System.setProperty("belrorex.user", "admin");
			PendingEventsViewGui gui = new PendingEventsViewGui();
			gui.createContents(shell);
			gui.softRefresh();
			while (shell.getDisplay().readAndDispatch())
				;
			Table table = ((TableViewer) gui.getSelectionProvider()).getTable();
			CustEventClient task = task900(table);
			Field minPrice = PendingEventsViewGui.class.getDeclaredField("priceSupField");
			minPrice.setAccessible(true);
			((Text) minPrice.get(gui)).setText("1 000");
			assertTrue(gui.updateUi(new DaoOperation(task, DaoOperationType.DAOSAVE, null)));
			assertEquals(null, task900(table));
		} finally {
			shell.dispose();
		}
	}

	/** The row of order 900's approval task, or null. */
	private static CustEventClient task900(Table table) throws Exception {
		for (TableItem item : table.getItems())
			if (Long.valueOf(900).equals(((CustEventClient) item.getData()).getOmOrder().getOrderId()))
				return (CustEventClient) item.getData();
		return null;
	}
}
