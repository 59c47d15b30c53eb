package com.belrorex.plugin.crm.customer.action.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB (account 3) with a display. */
public class NewCommentActionTest {

	/**
	 * New Comment on an existing event, its dialog closed with no save (the event form is not
	 * contributed here, so the dialog answers as cancelled): the event keeps its type and stays
	 * to do.
	 */
	@Test
	public void aCancelledCommentLeavesTheSelectedEventAsItWas() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		CustEventClient event = CustFactory.getInstance().createVolatileCustEventClient();
		event.setName("Call back, comment cancelled");
		event.setCustAccount(CustFactory.getInstance().loadCustAccount(3L, tag));
		event = CustFactory.getInstance().saveCustEvent(event, 2L, 0, tag);
		Long type = event.getLuEventType().getEventTypeId();
		// the dialog opens on the active window, as on the program's
		Shell shell = new Shell(Display.getDefault());
		shell.open();
		shell.forceActive();
		while (Display.getDefault().readAndDispatch())
			;
		try {
			TreeViewer viewer = new TreeViewer(shell);
			NewCommentAction action = new NewCommentAction(viewer);
			action.selectionChanged(new SelectionChangedEvent(viewer, new StructuredSelection(new TreeObject(event))));
			action.run();
			assertEquals(type, event.getLuEventType().getEventTypeId());
			assertFalse(event.isDone());
		} finally {
			shell.dispose();
			Store.get().execute("DELETE FROM CUST_Event WHERE EventId = ?", event.getEventId());
		}
	}
}
