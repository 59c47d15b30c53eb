/*
 * Supplies the cell texts of a table of LuAppRoleClient rows. AppRoleColumnDescriptor.NEW.init
 * turns each column index into a descriptor. NAME and DESCRIPTION map to the role's fields, and
 * any other column gets an empty string; no images are provided.
 */
package com.belrorex.plugin.tools.employees.table;

import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.plugin.tools.employees.tool.AppRoleColumnDescriptor;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Texts of the application role table, one column per AppRoleColumnDescriptor rank.
 */
public class AppRoleLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Every element of the table must be a LuAppRoleClient.
		LuAppRoleClient role = (LuAppRoleClient) element;
		switch (AppRoleColumnDescriptor.NEW.init(columnIndex)) {
		case NAME:
			return role.getName();
		case DESCRIPTION:
			// A null description is shown as an empty cell.
			return role.getDescription() == null ? "" : role.getDescription();
		default:
			return "";
		}
	}
}
