/*
 * Opens CancellationGui on cancellations of order 2 made by saved() and inspects its widgets and
 * input. One test first evicts the account from the client pool, so the account type shown must
 * come from a fresh read; the other feeds two cancellations in turn to one gui and checks the
 * second keeps its own buy order. Every saved row carries the description removed by the @After
 * method.
 */
package com.belrorex.plugin.ccare.dialog.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.app.ICancellationStatus;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import stubs.backend.Store;

/** On the seeded MariaDB: order 2 is Account two's, an Enterprise. A display is needed. */
public class CancellationGuiTest {

	@After
	public void removeWhatTheTestMade() {
		Store.get().execute("DELETE FROM OM_OrderCancellation WHERE Description = ?", "CancellationGuiTest");
	}

	/**
	 * Searches the widget tree depth first for a Text showing exactly the given text, descending
	 * into every Composite; the first match anywhere below ends the search.
	 */
	private static boolean shows(Composite parent, String text) {
		for (Control c : parent.getChildren())
			if ((c instanceof Text && text.equals(((Text) c).getText())) || (c instanceof Composite && shows((Composite) c, text)))
				return true;
		return false;
	}

	/** A cancellation of order 2, at Customer Care, linked to the buy order given (1 is none). */
	private static OmOrderCancellationClient saved(long buyOrderId) throws Exception {
		OmFactory om = OmFactory.getInstance();
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		OmOrderCancellationClient cancellation = om.createVolatileOmOrderCancellationClient(tag);
		cancellation.setOmOrder(om.loadOmOrder(2L, tag));
		cancellation.setOmBuyOrder(om.loadOmBuyOrder(buyOrderId, tag));
		cancellation.setDescription("CancellationGuiTest");
		cancellation.setReplacementOrderId("");
		cancellation.setLuOrderCancellationStatut(LuFactory.getInstance().loadLuOrderCancellationStatut(ICancellationStatus.CCARE, tag));
		return om.saveOmOrderCancellation(cancellation, 2L, 0, tag);
	}

	/** The account's type is three references away from the cancellation, deeper than records are read. */
	@Test
	public void editingACancellationShowsTheTypeOfTheOrdersAccount() throws Exception {
		OmOrderCancellationClient cancellation = saved(1L);
		// Removes account 2, keyed by the string "2", from the client pool if it is cached, so the
		// gui cannot take the type from an already loaded account; a null get means it was not
		// cached.
		IClient account = ClientPoolManager.getInstance().get(CustAccountClient.class, "2");
		if (account != null)
			ClientPoolManager.getInstance().remove(account);

		Shell shell = new Shell(Display.getDefault());
		try {
			CancellationGui gui = new CancellationGui();
			gui.createContents(shell);
			gui.setInput(cancellation);
			assertTrue(shows(shell, "Enterprise"));
		} finally {
			shell.dispose();
		}
	}

	/** The dialog's gui is reused: the next cancellation, with no buy order, keeps none. */
	@Test
	public void aCancellationEditedAfterOneWithABuyOrderKeepsItsOwn() throws Exception {
		OmOrderCancellationClient withBuyOrder = saved(3L), without = saved(1L);
		Shell shell = new Shell(Display.getDefault());
		try {
			CancellationGui gui = new CancellationGui();
			gui.createContents(shell);
			gui.setInput(withBuyOrder);
			// The second cancellation must be accepted while the first is shown and then be
			// reported as the gui's input; its buy order id reads back 1, not the 3 of the
			// previous input.
			assertTrue(gui.isValidCandidateInput(without));
			gui.setInput(without);
			assertTrue(gui.isSameInput(without));
			assertEquals(Long.valueOf(1), ((OmOrderCancellationClient) gui.getInput()).getOmBuyOrder().getBuyOrderId());
		} finally {
			shell.dispose();
		}
	}
}
