/*
 * Tests the parameter table and the update form against the seeded database. Each test gets a
 * fresh shell. After each test, the shell is disposed, the row with this run's generated key is
 * deleted and the parameter pool is refreshed. One test checks that the crm-context table gains
 * one row after a save and a repaint. The other checks the form's type for a stored long parameter
 * and for a new one.
 */
package com.belrorex.plugin.tools.params.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.lu.LuParameterClient;
import com.belrorex.service.utils.StringIClient;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: crm.limit.event.fieldNameSize is the only crm.* parameter, of type long. */
public class ParamsGuiTest {

	/**
	 * The nanosecond suffix makes the key differ on each run, so it does not clash with an
	 * existing parameter.
	 */
	private static final String NEW_KEY = "crm.paramsguitest." + System.nanoTime();

	private Shell shell;

	@Before
	public void open() {
		shell = new Shell(Display.getDefault());
	}

	@After
	public void close() {
		shell.dispose();
		Store.get().execute("DELETE FROM LU_Parameter WHERE ParameterId = ?", NEW_KEY);
		// Refreshed after the delete, so later reads through the pool follow the table again.
		ParameterPool.getInstance().refresh();
	}

	@Test
	public void theTableListsTheContextAndShowsAnAddedParameter() {
		ParamsTableViewGui table = new ParamsTableViewGui();
		table.createContents(shell);
		table.setInput(new StringIClient("crm", "crm"));
		Table t = ((TableViewer) table.getSelectionProvider()).getTable();
		int before = t.getItemCount();
		ParameterPool.getInstance().saveParameter(NEW_KEY, "7", "", "long", null);
		// The added row is expected only after repaint; the item count is not checked between the
		// save and the repaint.
		table.repaint();
		assertEquals(before + 1, t.getItemCount());
	}

	@Test
	public void theFormKeepsTheStoredTypeAndANewParameterStartsAsString() {
		ParamsUpdateViewGui form = new ParamsUpdateViewGui();
		form.createContents(shell);
		form.setInput(ParameterPool.getInstance().loadParameter("crm.limit.event.fieldNameSize"));
		assertEquals("long", ((LuParameterClient) form.getInput()).getParameterType());
		form.setInput(LuFactory.getInstance().createVolatileLuParameterClient());
		assertEquals("String", ((LuParameterClient) form.getInput()).getParameterType());
	}
}
