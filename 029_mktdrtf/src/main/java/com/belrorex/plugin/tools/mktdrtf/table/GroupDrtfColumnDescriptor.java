/*
 * Describes the two columns of the DRTF group table: the name column at rank 0 and the description
 * column at rank 1. GroupDrtfView hands the NEW constant to its table viewer, and NEW also stands
 * for any column that init cannot match, with rank -1, width -1 and style SWT.NONE. A column index
 * is turned back into a constant by init(int), which compares it with each constant's rank.
 * getRank and init(int) must therefore be kept in step whenever columns are added or reordered.
 */
package com.belrorex.plugin.tools.mktdrtf.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum GroupDrtfColumnDescriptor implements IColumnDescriptor{

	NEW("--"),
	GROUPDRTF_NAME(""),
	DESCRIPTION("");
	
	String columnName;
	/**
	 * Holds the same value, 2, in every constant, and must equal the number of constants with a
	 * rank of 0 or more, since getColumnHeader sizes its array with it and calls init for each
	 * index.
	 */
	int totalColumn=2;
	
	/**
	 * Class Constructor.
	 * @param _column 	The name of the column.
	 */
	GroupDrtfColumnDescriptor(String _column){
		this.columnName=_column;
	}
	
	@Override
	public String getColumnName() {
		return this.columnName;
	}

	@Override
	public int getTotalColumn() {
		return this.totalColumn;
	}

	@Override
	public String getTableColumnName() {
		switch(this){
		
		case GROUPDRTF_NAME:
			return "name";
		case DESCRIPTION:
			return "description";
		default:
			return "";
		}
	}

	@Override
	public GroupDrtfColumnDescriptor init(String _columnName) {
        if (_columnName.equals(GROUPDRTF_NAME.getColumnName())) {
            return GROUPDRTF_NAME;
        } else if (_columnName.equals(DESCRIPTION.getColumnName())) {
            return DESCRIPTION;
        } 
        return NEW;
	}

	@Override
	public GroupDrtfColumnDescriptor init(int columnNum) {
		if (columnNum == GROUPDRTF_NAME.getRank()) {
            return GROUPDRTF_NAME;
        } else if (columnNum == DESCRIPTION.getRank()) {
            return DESCRIPTION;
        }
        return NEW;
	}

	@Override
	public int getColumnWidth() {
		switch (this) {
			case GROUPDRTF_NAME:
				return 100;
			case DESCRIPTION:
				return 100;
			default:
				return -1;
		}
	}

	@Override
	public int getColumnStyle() {
		switch (this) {
		case GROUPDRTF_NAME:
			return SWT.LEFT;
		case DESCRIPTION:
			return SWT.LEFT;
		default:
			return SWT.NONE;
		}
	}

	@Override
	public int getRank() {
		switch (this) {
			case GROUPDRTF_NAME:
				return 0;
			case DESCRIPTION:
				return 1;
			default:
				return -1;
		}
	}

	@Override
	public CellEditor getCellEditor(Table table) {
		return null;
	}

	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer tableViewer, int colIndex) {
		// Picks the constant for the column index instead of using this, so NEW can build a
		// provider for every column; for example index 1 gives a provider for DESCRIPTION.
		return new GroupDrtfLabelProvider(tableViewer, this.init(colIndex));
	}

	@Override
	public ICellModifier getCellModifier() {
		return null;
	}

	@Override
	public String[] getColumnHeader() {
		String[] headers = new String[this.getTotalColumn()];
		for (int i = 0; i < this.getTotalColumn(); i++) {
			headers[i] = this.init(i).getColumnName();
		}
		return headers;
	}

}
