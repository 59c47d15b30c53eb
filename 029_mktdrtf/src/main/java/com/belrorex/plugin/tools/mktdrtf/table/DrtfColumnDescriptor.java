/*
 * Enumerates the columns of the drtf table. Each constant carries a header label, and switch
 * statements give its rank, width, style and backing property path. NEW is a fallback with rank
 * -1, width -1 and style 0, returned by both init lookups when nothing matches. It is not among
 * the five columns counted by totalColumn. getCellLabelProvider and getColumnHeader both map an
 * index back to a constant through init(int), so the ranks 0 to 4 must stay aligned with
 * totalColumn.
 */
package com.belrorex.plugin.tools.mktdrtf.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum DrtfColumnDescriptor implements IColumnDescriptor {
	NEW("--"), DRTF("Drtf"), NAME("Name"), DESCRIPTION("Description"), MARCOM("Phone"), EXTEN("Extension");

	String columnName;
	/**
	 * Holds 5 in every constant: DRTF through EXTEN, excluding NEW.
	 */
	int totalColumn = 5;

	@Override
	public String getColumnName() {
		return columnName;
	}
	
	@Override
	public int getTotalColumn() {
		return totalColumn;
	}
	
	@Override
	public String getTableColumnName() {
		// MARCOM and EXTEN read through the mEvent association. NEW has no backing property and
		// yields "".
		switch (this) {
		case DRTF:
			return "marcomDrtfId";
		case NAME:
			return "name";
		case DESCRIPTION:
			return "description";
		case MARCOM:
			return "mEvent.publishedPhoneNumber";
		case EXTEN:
			return "mEvent.incomingPhoneNumber";
		default:
			return "";
		}
	}
	
	@Override
	public DrtfColumnDescriptor init(String _columnName) {
		if (_columnName.equals(DrtfColumnDescriptor.DRTF.getColumnName()))
			return DrtfColumnDescriptor.DRTF;
		if (_columnName.equals(DrtfColumnDescriptor.NAME.getColumnName()))
			return DrtfColumnDescriptor.NAME;
		if (_columnName.equals(DrtfColumnDescriptor.DESCRIPTION.getColumnName()))
			return DrtfColumnDescriptor.DESCRIPTION;
		if (_columnName.equals(DrtfColumnDescriptor.MARCOM.getColumnName()))
			return DrtfColumnDescriptor.MARCOM;
		if (_columnName.equals(DrtfColumnDescriptor.EXTEN.getColumnName()))
			return DrtfColumnDescriptor.EXTEN;
		return DrtfColumnDescriptor.NEW;
	}

	@Override
	public DrtfColumnDescriptor init(int columnNum) {
		if (columnNum == DrtfColumnDescriptor.DRTF.getRank())
			return DrtfColumnDescriptor.DRTF;
		if (columnNum == DrtfColumnDescriptor.NAME.getRank())
			return DrtfColumnDescriptor.NAME;
		if (columnNum == DrtfColumnDescriptor.DESCRIPTION.getRank())
			return DrtfColumnDescriptor.DESCRIPTION;
		if (columnNum == DrtfColumnDescriptor.MARCOM.getRank())
			return DrtfColumnDescriptor.MARCOM;
		if (columnNum == DrtfColumnDescriptor.EXTEN.getRank())
			return DrtfColumnDescriptor.EXTEN;
		return DrtfColumnDescriptor.NEW;
	}

	DrtfColumnDescriptor(String _column) {
		columnName = _column;
	}

	@Override
	public int getColumnWidth() {
		switch (this) {
		case DRTF:
			return 100;
		case NAME:
			return 200;
		case DESCRIPTION:
			return 200;
		case MARCOM:
			return 100;
		case EXTEN:
			return 50;
		default:
			return -1;
		}
	}

	@Override
	public int getColumnStyle() {
		switch (this) {
		case DRTF:
			return SWT.LEFT;
		case NAME:
			return SWT.LEFT;
		case DESCRIPTION:
			return SWT.LEFT;
		case MARCOM:
			return SWT.LEFT;
		case EXTEN:
			return SWT.LEFT;
		default:
			return 0;
		}
	}

	@Override
	public CellEditor getCellEditor(Table table) {
		return null;
	}

	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int colIndex) {
		// init(colIndex) does not depend on which constant it is called on, so the provider's
		// column is decided only by colIndex.
		return new DrtfLabelProvider(viewer, this.init(colIndex));
	}

	@Override
	public ICellModifier getCellModifier() {
		return null;
	}

	@Override
	public int getRank() {
		switch (this) {
		case DRTF:
			return 0;
		case NAME:
			return 1;
		case DESCRIPTION:
			return 2;
		case MARCOM:
			return 3;
		case EXTEN:
			return 4;
		default:
			return -1;
		}
	}

	@Override
	public String[] getColumnHeader() {
		// Builds one label per rank, giving {"Drtf", "Name", "Description", "Phone", "Extension"}.
		String[] s = new String[getTotalColumn()];
		for (int i = 0; i < getTotalColumn(); i++) {
			s[i] = this.init(i).getColumnName();
		}
		return s;

	}
}
