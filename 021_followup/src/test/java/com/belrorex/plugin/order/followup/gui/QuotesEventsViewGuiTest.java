package com.belrorex.plugin.order.followup.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;

import java.lang.reflect.Field;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import stubs.backend.Store;

/** Needs the database of bin/db.sh and a display. */
public class QuotesEventsViewGuiTest {

	/**
	 * A quotation made after the list was read shows once, however often it is saved, also when two
	 * events of its saves are told together (the list shown after them).
	 */
	@Test
	public void aNewQuotationSavedTwiceShowsOnce() {
		Shell shell = new Shell();
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		OmFactory om = OmFactory.getInstance();
		QuotesEventsViewGui gui = open(shell);
		OmOrderClient order = om.saveOmOrder(om.createVolatileOmOrder(null, null, null, tag), null, false, 1, tag);
		try {
			int rows = 0;
			for (int save = 0; save < 3; save++) {
				gui.updateUi(new DaoOperation(order, DaoOperationType.DAOSAVE, null));
				while (save > 0 && shell.getDisplay().readAndDispatch())
					;
			}
			for (TableItem item : ((TableViewer) gui.getSelectionProvider()).getTable().getItems())
				if (order.getOrderId().equals(((OmOrderClient) item.getData()).getOrderId()))
					rows++;
			assertEquals(1, rows);
		} finally {
			shell.dispose();
			Store.get().execute("DELETE FROM OM_Order WHERE OrderId = ?", order.getOrderId());
		}
	}

	/** The Quotes list of the signed-in admin, made in shell. */
	private static QuotesEventsViewGui open(Shell shell) {
		System.setProperty("belrorex.user", "admin");
		QuotesEventsViewGui gui = new QuotesEventsViewGui();
		gui.createContents(shell);
		return gui;
	}

	/** Under a Customer filter that lists nothing yet, a new quotation of that customer is added at once. */
	@Test
	public void aNewQuotationIsAddedToAnEmptyList() throws Exception {
		Shell shell = new Shell();
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		OmFactory om = OmFactory.getInstance();
		QuotesEventsViewGui gui = open(shell);
		Field customer = QuotesEventsViewGui.class.getDeclaredField("txtCustomerName");
		customer.setAccessible(true);
		((Text) customer.get(gui)).setText("Account two");
		gui.softRefresh();
		while (shell.getDisplay().readAndDispatch())
			;
		OmOrderClient order = om.saveOmOrder(om.createVolatileOmOrder(CustFactory.getInstance().loadCustAccount(2L, tag), null, null, tag),
				null, false, 1, tag);
		try {
			gui.updateUi(new DaoOperation(order, DaoOperationType.DAOSAVE, null));
			while (shell.getDisplay().readAndDispatch())
				;
			assertEquals(1, ((TableViewer) gui.getSelectionProvider()).getTable().getItemCount());
		} finally {
			shell.dispose();
			Store.get().execute("DELETE FROM OM_Order WHERE OrderId = ?", order.getOrderId());
		}
	}
}
