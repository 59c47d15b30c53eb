/*
 * Saves a new freight band and shows it with band 1 in a searcher view built on
 * FreightPriceSearcherPart. It then deletes the band through the factory and pushes a delete event
 * to the open views. After the SWT queue is drained, the row list given to the viewer must hold
 * only band 1. The same list object is checked, so the view has to drop the row from that list in
 * place.
 */
package com.belrorex.plugin.catalogue.search;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGui;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuFreightClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.DaoOperationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.backend.Store;

/** A freight band deleted from the Freight Price view's list. Needs the seeded MariaDB (band 1) and a display. */
public class FreightPriceSearcherPartTest {

	@BeforeClass
	public static void signIn() {
		// Set once before this class's tests run, as a system property that every later call in
		// the JVM can read.
		System.setProperty("belrorex.user", "admin");
	}

	@Test
	public void aDeletedBandLeavesTheList() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			LuFreightClient band = LuFactory.getInstance().createVolatileLuFreightClient();
			band.setOrderValueMin(2000d);
			band.setOrderValueMax(5000d);
			// The returned band replaces the volatile one, so getFreightId below reads the id it
			// was saved under.
			band = LuFactory.getInstance().saveLuFreight(band, 2L, 0, ClientPoolTagger.getInstance().getGenericTag());
			LuFreightClient first = Store.get().load(LuFreightClient.class, 1L);
			SqlSearcherGui gui = new SqlSearcherGui(Arrays.<ISqlSearcher> asList(new FreightPriceSearcherPart()));
			gui.createPartControl(shell);
			// A mutable ArrayList rather than the fixed-size list Arrays.asList returns, so a row
			// can be removed from it.
			List<Object> rows = new ArrayList<Object>(Arrays.asList(first, band));
			gui.getTableViewer().getTableViewer().setInput(rows);
			LuFactory.getInstance().deleteLuFreight(band.getFreightId());
			// the session's events reach the open views as the poller hands them over
			CometObserverSGS.getInstance().notifyParts(new DaoOperation(band, DaoOperationType.DAODELETE, null));
			// readAndDispatch returns false once no event is pending, so any work the notification
			// queued on the display thread is done before the assertion.
			while (Display.getDefault().readAndDispatch())
				;
			assertEquals(Arrays.asList(first), rows);
		} finally {
			shell.dispose();
		}
	}
}
