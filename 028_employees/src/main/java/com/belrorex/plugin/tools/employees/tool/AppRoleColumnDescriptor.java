/*
 * Describes the columns of an application-role table. Each constant carries a header label, and
 * the methods map between a label, a column index and a constant, and give each column's width,
 * alignment and lowercase field name. NEW is the fallback for any unknown label or index, and has
 * rank -1, width -1 and SWT.NONE. getColumnHeader builds the header row by looking up each index
 * from 0 up to totalColumn.
 */
package com.belrorex.plugin.tools.employees.tool;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum AppRoleColumnDescriptor implements IColumnDescriptor {

	NEW("--"),
	NAME("Role"),
	DESCRIPTION("Description");
	
	String columnName;
	/**
	 * Set to 2 to match the two ranked constants, NAME at 0 and DESCRIPTION at 1; getColumnHeader
	 * sizes its array from this value.
	 */
	int totalColumn = 2;
	
	private AppRoleColumnDescriptor(String _column) {
		columnName = _column;
	}
	
	@Override
	public AppRoleColumnDescriptor init(String _columnName) {
		// The result does not depend on the receiver, so NEW.init works as a lookup; a null label
		// throws NullPointerException on equals.
		if (_columnName.equals(NAME.getColumnName()))
			return NAME;
		else if (_columnName.equals(DESCRIPTION.getColumnName()))
			return DESCRIPTION;
		else return NEW;
	}
	
	@Override
	public AppRoleColumnDescriptor init(int columnNum) {
		if (columnNum == NAME.getRank())
			return NAME;
		else if (columnNum == DESCRIPTION.getRank())
			return DESCRIPTION;
		else return NEW;
	}

	@Override
	public String getColumnName() {
		return columnName;
	}

	public int getTotalColumn() {
		return totalColumn;
	}
	
	/**
	 * NEW maps to an empty string because it has no backing field.
	 */
	public String getTableColumnName() {
		if (columnName.equals(NAME.getColumnName()))
			return "name";
		else if (columnName.equals(DESCRIPTION.getColumnName()))
			return "description";
		else return "";
	}
	
	@Override
	public int getColumnWidth() {
		switch (this) {
		case NAME : return 250;
		case DESCRIPTION : return 350;
		default : return -1;
	}
	}
	
	@Override
	public int getColumnStyle() {
		switch (this) {
		case NAME : return SWT.LEFT;
		case DESCRIPTION : return SWT.LEFT;
		default : return SWT.NONE;
	}
	}

	@Override
	public String[] getColumnHeader() {
		// Produces {"Role", "Description"}, since init(0) gives NAME and init(1) gives
		// DESCRIPTION.
		String[]s = new String[getTotalColumn()];
		for (int i = 0; i < getTotalColumn(); i++) {
			s[i] = init(i).getColumnName();
		}
		return s;
	}
	
	@Override
	public int getRank() {
		  switch (this) {
			case NAME : return 0;
			case DESCRIPTION : return 1;
			default : return -1;
			}
	}
	
	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int colIndx) {
		return null;
	}

	@Override
	public ICellModifier getCellModifier() {
		return null;
	}

	@Override
	public CellEditor getCellEditor(Table table) {
		return null;
	}
}
