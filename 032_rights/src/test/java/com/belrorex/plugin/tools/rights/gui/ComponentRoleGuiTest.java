package com.belrorex.plugin.tools.rights.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.action.ext.ToggleAction;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.plugin.tools.rights.action.RightComponentReadAction;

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

	@Test
	public void aComponentShowsItsRoleRightsAndForceReadOnlyStoresReadOnly() throws Exception {
		LuAppComponentClient component = Store.get().load(LuAppComponentClient.class, 1L);
		Shell shell = new Shell(Display.getDefault());
		try {
			ComponentRoleGui gui = new ComponentRoleGui();
			gui.createContents(shell);
			gui.setInput(component);
			Table table = (Table) shell.getChildren()[1];
			assertEquals(1, table.getItemCount());
			assertEquals("Administrator", table.getItem(0).getText(0));

			new RightComponentReadAction().run(component);
			assertEquals(Byte.valueOf((byte) 4), Byte.valueOf(Store.get().load(LuAppComponentRoleClient.class, 1L).getComponentRight().byteValue()));
		} finally {
			Store.get().execute("UPDATE LU_AppComponentRole SET ComponentRight = 7 WHERE LuAppComponentId = 1");
			shell.dispose();
		}
	}

	/** Right Details' Hold selection keeps the role shown while a component is dragged onto it: the admin may use it. */
	@Test
	public void theAdminMayHoldTheRoleShown() {
		assertTrue(UserContextSGS.getInstance().canExecuteComponent(ToggleAction.class.getCanonicalName()));
	}
}
