/*
 * Tests telecom guis. Each test gets a new shell and an event session that is signed in with
 * PabxFactory before the test and signed out after it. One test reloads queue statistics and
 * replays the session's events into TelecomAcdQueuesMonitoringGui, expecting a single row named
 * Hotline. The other test checks the data of the sites menu.
 */
package com.belrorex.plugin.telecom.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.data.factory.PabxFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.plugin.telecom.action.SiteSelection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs against the seeded MariaDB (site 1 is the shop) and the exchange stand-in. */
public class TelecomGuisTest {

	/**
	 * The nanoTime suffix gives each run its own session name, so the test reads only this run's
	 * events.
	 */
	private static final String SESSION = "telecom.test." + System.nanoTime();

	private Shell shell;

	@Before
	public void open() {
		shell = new Shell(Display.getDefault());
		// Signed in before the test body, so events raised during the test are queued for this
		// session.
		PabxFactory.getInstance().signIn4Event(SESSION);
	}

	@After
	public void close() {
		PabxFactory.getInstance().signOut4Event(SESSION);
		shell.dispose();
	}

	@Test
	public void queueCountersPushedByTheExchangeFillTheQueueTable() {
		TelecomAcdQueuesMonitoringGui gui = new TelecomAcdQueuesMonitoringGui();
		gui.createContents(shell);
		PabxFactory.getInstance().reloadStatsQueue("Hotline");
		// Each event string is turned into an event by CometObserverSGS.toEvent and passed to the
		// gui, which fills the table.
		for (String event : PabxFactory.getInstance().loadEvents(SESSION, ClientPoolTagger.getInstance().getGenericTag()))
			gui.updateUi(CometObserverSGS.toEvent(event));
		Table table = table(shell);
		assertEquals(1, table.getItemCount());
		assertEquals("Hotline", table.getItem(0).getText(0));
	}

	@Test
	public void theSitesMenuListsTheSitesWithTheirIds() {
		Menu menu = new SiteSelection().getMenu(shell);
		// The first menu item carries the site id 1 as a Long in its data.
		assertEquals(Long.valueOf(1), menu.getItem(0).getData());
	}

	private static Table table(Composite parent) {
		// Searches depth-first and returns the first Table found, or null when there is none.
		for (Control c : parent.getChildren()) {
			if (c instanceof Table)
				return (Table) c;
			if (c instanceof Composite && table((Composite) c) != null)
				return table((Composite) c);
		}
		return null;
	}
}
