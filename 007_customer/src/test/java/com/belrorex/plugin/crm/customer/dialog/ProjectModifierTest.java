/*
 * Integration tests for the project editor form on a seeded database. Each test builds the form on
 * a fresh SWT shell, passes a project in through setInput and then reads back or saves what
 * getInput returns. The first test checks that a loaded project comes back from the form with its
 * status and owner. The second builds an unsaved project, saves it through the modifier and
 * reloads it to check the amount, status and line of business. Each test disposes its shell in a
 * finally block, and the second also deletes the rows it wrote.
 */
package com.belrorex.plugin.crm.customer.dialog;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.crm.customer.gui.ProjectModifierGui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: account 3 and user 1 are seeded; the catalogue has lines of business. */
public class ProjectModifierTest {

	/** Open Project on a seeded project: its form shows the project and reads it back whole. */
	@Test
	public void aSeededProjectOpensWithItsStatusAndOwner() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		Shell shell = new Shell(Display.getDefault());
		try {
			// newGui gives the form, and createContents is called before setInput so the form has
			// its widgets before it is filled.
			ProjectModifierGui gui = (ProjectModifierGui) new ProjectModifier(shell).newGui();
			gui.createContents(shell);
			gui.setInput(CustFactory.getInstance().loadCustProject(3L, tag));
			// The asserts run on what getInput returns from the form, not on the project that was
			// loaded.
			CustProjectClient read = (CustProjectClient) gui.getInput();
			assertEquals(Long.valueOf(1), read.getLuProjectStatut().getProjectStatutId());
			assertEquals(Long.valueOf(2), read.getOwner().getUserId());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void aNewProjectIsSavedWithTheAmountStatusAndLineOfBusinessOfItsForm() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		Shell shell = new Shell(Display.getDefault());
		CustAccountClient account = CustFactory.getInstance().loadCustAccount(3, tag);
		CatBasicTreeClient lob = CatFactory.getInstance().loadAllCatBasicTreeLob(tag).get(0);
		// The project is volatile, meaning not yet stored, on account 3 and owned by user 2. The
		// name carries System.nanoTime so each run gets its own name.
		CustProjectClient project = CustFactory.getInstance().createVolatileCustProjectClient(account, EmpFactory.getInstance().loadEmpUser(2L, tag));
		project.setName("Project " + System.nanoTime());
		project.setEstimatedValue(1500);
		project.addCustProjectLob(CustFactory.getInstance().createVolatileCustProjectLobClient(lob, project));
		// id stays null until save returns, so the finally block deletes rows only when a project
		// was actually stored.
		Long id = null;
		try {
			ProjectModifier modifier = new ProjectModifier(shell);
			ProjectModifierGui gui = (ProjectModifierGui) modifier.newGui();
			gui.createContents(shell);
			gui.setInput(project);
			id = ((CustProjectClient) modifier.save(gui.getInput())).getProjectId();

			// The stored project is reloaded under a new tag, separate from the one the test built
			// it with.
			CustProjectClient stored = CustFactory.getInstance().loadCustProject(id, ClientPoolTagger.getInstance().createClientTag(getClass()));
			assertEquals(1500, stored.getLongEstimatedValue());
			assertEquals(Long.valueOf(1), stored.getLuProjectStatut().getProjectStatutId());
			// One line of business was added, so exactly one must come back, and it must be the
			// first catalogue entry.
			assertEquals(1, stored.getCustProjectLobs().size());
			assertEquals(lob.getBasicTreeId(), stored.getCustProjectLobs().get(0).getCatBasicTree().getBasicTreeId());
		} finally {
			if (id != null) {
				// The line-of-business rows are deleted before the project row they point to.
				Store.get().execute("DELETE FROM CUST_ProjectLob WHERE CustProjectId = ?", id);
				Store.get().execute("DELETE FROM CUST_Project WHERE ProjectId = ?", id);
			}
			shell.dispose();
		}
	}
}
