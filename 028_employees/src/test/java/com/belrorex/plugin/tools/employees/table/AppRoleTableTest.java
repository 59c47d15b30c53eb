/*
 * Checks that the app-role table's label provider and sorter agree column by column: the rank that
 * AppRoleColumnDescriptor gives for each column selects the name or the description field, both
 * for the text shown and for the sort order.
 */
package com.belrorex.plugin.tools.employees.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.junit.Test;

import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.plugin.tools.employees.tool.AppRoleColumnDescriptor;
import com.belrorex.plugin.tools.employees.tool.AppRoleSorter;

public class AppRoleTableTest {

	/**
	 * Builds an unsaved role with only its name and description set.
	 */
	private LuAppRoleClient role(String name, String description) {
		LuAppRoleClient role = new LuAppRoleClient();
		role.setName(name);
		role.setDescription(description);
		return role;
	}

	@Test
	public void eachColumnShowsAndSortsItsOwnField() {
		LuAppRoleClient admin = role("Administrator", "Every right");
		LuAppRoleClient sales = role("Sales", "Customers");
		AppRoleLabelProvider labels = new AppRoleLabelProvider();
		assertEquals("Sales", labels.getColumnText(sales, AppRoleColumnDescriptor.NAME.getRank()));
		assertEquals("Customers", labels.getColumnText(sales, AppRoleColumnDescriptor.DESCRIPTION.getRank()));
		// Under SWT.UP, "Administrator" comes before "Sales" by name, but "Every right" comes
		// after "Customers" by description. The two asserts therefore fail if the sorter reads the
		// same field for both ranks. compare is given no viewer here.
		assertTrue(new AppRoleSorter(AppRoleColumnDescriptor.NAME.getRank(), SWT.UP).compare(null, admin, sales) < 0);
		assertTrue(new AppRoleSorter(AppRoleColumnDescriptor.DESCRIPTION.getRank(), SWT.UP).compare(null, admin, sales) > 0);
	}
}
