package com.belrorex.plugin.tools.rights.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.action.ext.ToggleAction;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.plugin.tools.rights.action.RightComponentReadAction;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: component 1 (CopyValueAction) gives the Administrator role every right (7). */
public class ComponentRoleGuiTest {

	@BeforeClass
	public static void signIn() {
		System.setProperty("belrorex.user", "admin");
	}

	/** Right Details in the shell, on component 1. */
	private static ComponentRoleGui rightDetails(Shell shell) {
		ComponentRoleGui gui = new ComponentRoleGui();
		gui.createContents(shell);
		gui.setInput(Store.get().load(LuAppComponentClient.class, 1L));
		return gui;
	}

	/** The seeded right 7 again, with the read, write and execute columns it is stored with. */
	private static void restoreRight() {
		Store.get().execute("UPDATE LU_AppComponentRole SET ComponentRight = 7, `Read` = 1, `Write` = 1, `Execute` = 1 WHERE LuAppComponentId = 1");
	}

	private static int storedRight() {
		return Store.get().load(LuAppComponentRoleClient.class, 1L).getComponentRight().intValue();
	}

	@Test
	public void aComponentShowsItsRoleRightsAndForceReadOnlyStoresReadOnly() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			ComponentRoleGui gui = rightDetails(shell);
			Table table = ((TableViewer) gui.getSelectionProvider()).getTable();
			assertEquals(1, table.getItemCount());
			assertEquals("Administrator", table.getItem(0).getText(0));

			new RightComponentReadAction().run(gui.getInput());
			assertEquals(4, storedRight());
		} finally {
			restoreRight();
			shell.dispose();
		}
	}

	/** The RIGHT cell's combo hands the picked right as its index: "r-x" is stored as 5 at once. */
	@Test
	public void aRightPickedInTheRightCellIsStored() {
		Shell shell = new Shell(Display.getDefault());
		try {
			TableViewer rows = (TableViewer) rightDetails(shell).getSelectionProvider();
			rows.getCellModifier().modify(rows.getTable().getItem(0), "RIGHT", Integer.valueOf(5));
			assertEquals(5, storedRight());
		} finally {
			restoreRight();
			shell.dispose();
		}
	}

	/** Right Details' Hold selection keeps the role shown while a component is dragged onto it: the admin may use it. */
	@Test
	public void theAdminMayHoldTheRoleShown() {
		assertTrue(UserContextSGS.getInstance().canExecuteComponent(ToggleAction.class.getCanonicalName()));
	}
}
