/*
 * Describes the columns of an import table. For each constant it gives the header text, the SWT
 * alignment, the pixel width and a zero-based rank, each chosen by a switch on the constant. The
 * two init overloads turn a header text or a rank back into a constant by testing each named
 * column in turn, and fall back to NEW when none matches. Sorter, cell editor, label provider and
 * cell modifier are all returned as null, so the table gets none of these from this enum.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum ImportColumnDescriptor implements IColumnDescriptor {
	/**
	 * NEW has no case in any switch, so its style, width and rank all come from the default
	 * branches, each -1.
	 */
	NEW("--"),
	STATUS("Status"),
	LABEL("Libellé"),
	NBPROC("Process"),
	NBADD("Added"),
	NBTHERE("There");
	
	//Le nombre de colonnes 
	int totalColumn = 5;
	String columnName; 
	/**
	 * Stores the header text that getColumnName returns and that init(String) compares against.
	 */
	ImportColumnDescriptor(String _column){
		this.columnName = _column;
	}

	public int getColumnStyle() {
		switch (this) {
		case STATUS:
			return SWT.CENTER;
		case LABEL:
			return SWT.LEFT;

		case NBPROC:
			return SWT.LEFT;
		case NBADD:
			return SWT.LEFT;
		case NBTHERE:
			return SWT.LEFT;
		default:
			return -1;
		}
	}
	@Override
	public ImportColumnDescriptor init(String columnName) {
		// The match uses equals, so it is exact and case-sensitive: "status" falls through to NEW,
		// and a null argument throws NullPointerException.
		if (columnName.equals(STATUS.getColumnName()))
			return STATUS;
		else if (columnName.equals(LABEL.getColumnName()))
			return LABEL;
		else if (columnName.equals(NBPROC.getColumnName()))
			return NBPROC;
		else if (columnName.equals(NBADD.getColumnName()))
			return NBADD;
		else if (columnName.equals(NBTHERE.getColumnName()))
			return NBTHERE;
		return NEW;
	}
	@Override
	public ImportColumnDescriptor init(int columnNum) {
		// Ranks run from 0 for STATUS to 4 for NBTHERE, so 2 gives NBPROC while 5 or -1 gives NEW.
		if (columnNum == STATUS.getRank())
			return STATUS;
		else if (columnNum == LABEL.getRank())
			return LABEL;
		else if (columnNum == NBPROC.getRank())
			return NBPROC;
		else if (columnNum == NBADD.getRank())
			return NBADD;
		else if (columnNum == NBTHERE.getRank())
			return NBTHERE;
		return NEW;
	}

	@Override
	public String[] getColumnHeader() {
		return null;
	}

	@Override
	public int getColumnWidth() {
		switch (this) {
		case STATUS:
			return 20;
		case LABEL:
			return 200;
		case NBPROC:
			return 50;
		case NBADD:
			return 50;
		case NBTHERE:
			return 50;
		default:
			return -1;
		}
	}
	@Override
	public String getColumnName() {
		return this.columnName;
	}

	@Override
	public String getTableColumnName() {
		return "";
	}
	@Override
	public int getRank() {
		// Each rank is the constant's declaration position minus one, because NEW comes first and
		// has no rank of its own.
		switch (this) {
		case STATUS:
			return 0;
		case LABEL:
			return 1;
		case NBPROC:
			return 2;
		case NBADD:
			return 3;
		case NBTHERE:
			return 4;
		default:
			return -1;
		}
	}

	@Override
	public int getTotalColumn() {
		return this.totalColumn;
	}

	public ViewerSorter getSorter(String columnName, int order) {
		return null;
	}

	public CellEditor getCellEditor(Table table) {
		return null;
	}

	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int colIndex) {
		return null;
	}

	public ICellModifier getCellModifier() {
		return null;
	}

}
