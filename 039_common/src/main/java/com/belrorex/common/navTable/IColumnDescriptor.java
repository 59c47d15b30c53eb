package com.belrorex.common.navTable;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;

/**
 * The columns of a NavTableViewer, usually an enum with one constant per column: header, property
 * sorted on (getTableColumnName), width, style, rank (position), editor and label provider.
 */
public interface IColumnDescriptor {

	/** The column of the header text. */
	IColumnDescriptor init(String columnName);

	/** The column of the rank. */
	IColumnDescriptor init(int rank);

	String getColumnName();

	int getTotalColumn();

	String getTableColumnName();

	int getColumnWidth();

	int getColumnStyle();

	int getRank();

	CellEditor getCellEditor(Table table);

	AbstractCellLabelProvider getCellLabelProvider(TableViewer tableViewer, int rank);

	ICellModifier getCellModifier();

	/** The headers in rank order. */
	String[] getColumnHeader();

	/** Whether the table may be searched on this column. */
	default boolean isColumnSearchable(int columnNum) {
		return false;
	}
}
