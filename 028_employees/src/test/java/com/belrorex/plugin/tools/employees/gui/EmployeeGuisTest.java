/*
 * Tests TeamGui and ItGui, each on a new shell that is disposed after the test. A new volatile
 * team must keep its parent through setInput and getInput. ItGui must tick the Administrator role
 * of employee 2 in its table. ItGui must also keep the logon group 2 of user 3 when that user's
 * creator id points elsewhere. The last test restores the creator id in finally.
 */
package com.belrorex.plugin.tools.employees.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.backend.Store;

/**
 * Runs against the seeded MariaDB: team Sales (2) under Management (1); the admin (user 1) has the
 * Administrator role; jdupont (user 3) is in logon group 2.
 */
public class EmployeeGuisTest {

	private Shell shell;

	@BeforeClass
	public static void signIn() {
		// Sets the belrorex.user system property to admin once, before any test runs.
		System.setProperty("belrorex.user", "admin");
	}

	@Before
	public void open() {
		shell = new Shell(Display.getDefault());
	}

	@After
	public void close() {
		shell.dispose();
	}

	@Test
	public void aNewTeamShowsTheParentItWasGiven() throws Exception {
		EmpTeamClient sales = EmpFactory.getInstance().loadTeam(2L, ClientPoolTagger.getInstance().getGenericTag());
		EmpTeamClient team = EmpFactory.getInstance().createVolatileEmpTeam();
		team.setEmpTeam(sales);
		TeamGui gui = new TeamGui();
		gui.createContents(shell);
		gui.setInput(team);
		// The client returned by getInput must still point at Sales as its parent team.
		assertEquals(sales, ((EmpTeamClient) gui.getInput()).getEmpTeam());
	}

	@Test
	public void theItFormTicksTheEmployeesRoles() {
		ItGui gui = new ItGui();
		gui.createContents(shell);
		gui.setInput(EmpFactory.getInstance().loadEmp(2L, ClientPoolTagger.getInstance().getGenericTag()));
		boolean administrator = false;
		// Looks for the row whose first cell reads Administrator; the flag stays false when no
		// such row exists.
		for (TableItem item : table(shell).getItems())
			if (item.getText(0).equals("Administrator"))
				administrator = item.getChecked();
		assertTrue(administrator);
	}

	@Test
	public void theItFormKeepsTheLogonGroupOfAnEmployeeWhoseCreatorIsGone() throws Exception {
		// Sets user 3's creator id to 9999, the test's case of a creator that is gone.
		Store.get().execute("UPDATE EMP_User SET CreatedByEmpId = ? WHERE UserId = ?", 9999L, 3L);
		try {
			ItGui gui = new ItGui();
			gui.createContents(shell);
			gui.setInput(EmpFactory.getInstance().loadEmp(3L, ClientPoolTagger.getInstance().getGenericTag()));
			assertEquals(Long.valueOf(2), ((EmpUserClient) gui.getInput()).getLuLogonGroup().getLogonGroupId());
		} finally {
			// Puts back the seeded creator id 2.
			Store.get().execute("UPDATE EMP_User SET CreatedByEmpId = ? WHERE UserId = ?", 2L, 3L);
		}
	}

	/**
	 * Searches depth-first and returns the first Table found, or null when there is none.
	 */
	private static Table table(Composite parent) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Table)
				return (Table) c;
			if (c instanceof Composite) {
				Table t = table((Composite) c);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
