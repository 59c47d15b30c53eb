/*
 * Describes the seven columns of a table of selected orders: date, order number, customer, TTC,
 * total due, payment and cleared. NEW serves as the fallback for unmatched lookups. Each ranked
 * constant carries header text, width, SWT alignment and a zero-based rank. init(int) turns a
 * column index into a constant for both the header array and the label provider. Only the Payment
 * and Cleared columns return cell editors, and no column returns a cell modifier.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.DlgOrderSelectedCellLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum DlgOrderSelectedColumnDescriptor implements IColumnDescriptor{
	NEW("--"),
	TRANSAC_DATE("Date"),
	ORDER_ID("Order N°"),
	CUST_NAME("Customer"),
	AMOUNT_TTC("TTC"),
	AMOUNT_DUE("Total due"),
	AMOUNT_USED("Payment"),
	ALL_PAID("Cleared");
		
	String columnName;
	/**
	 * Equals the count of ranked constants (ranks 0 to 6) and sizes the header array, so it must
	 * change together with getRank.
	 */
	int totalColumn = 7;
	
	DlgOrderSelectedColumnDescriptor(String _column){
		this.columnName = _column;
	}
	
	/**
	 * Case-sensitive exact match on header text; "--" or any unknown name yields NEW, and a null
	 * name throws NullPointerException.
	 */
	@Override
	public DlgOrderSelectedColumnDescriptor init(String name) {
		if (name.equals(TRANSAC_DATE.getColumnName()))
			return TRANSAC_DATE;
		if (name.equals(ORDER_ID.getColumnName()))
			return ORDER_ID;
		if (name.equals(CUST_NAME.getColumnName()))
			return CUST_NAME;
		if (name.equals(AMOUNT_TTC.getColumnName()))
			return AMOUNT_TTC;
		if (name.equals(AMOUNT_DUE.getColumnName()))
			return AMOUNT_DUE;
		if (name.equals(AMOUNT_USED.getColumnName()))
			return AMOUNT_USED;		
		if (name.equals(ALL_PAID.getColumnName()))
			return ALL_PAID;	
		return NEW;
	}

	/**
	 * init(5) returns AMOUNT_USED, so viewer column 5 is the Payment column; indices outside 0 to
	 * 6 give NEW.
	 */
	@Override
	public DlgOrderSelectedColumnDescriptor init(int columnNum) {
		if (columnNum == TRANSAC_DATE.getRank())
			return TRANSAC_DATE;
		if (columnNum == ORDER_ID.getRank())
			return ORDER_ID;
		if (columnNum == CUST_NAME.getRank())
			return CUST_NAME;
		if (columnNum == AMOUNT_TTC.getRank())
			return AMOUNT_TTC;
		if (columnNum == AMOUNT_DUE.getRank())
			return AMOUNT_DUE;
		if (columnNum == AMOUNT_USED.getRank())
			return AMOUNT_USED;
		if (columnNum == ALL_PAID.getRank())
			return ALL_PAID;		
		return NEW;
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
		return "";
	}

	/**
	 * NEW is the only constant that reaches the -1 default.
	 */
	@Override
	public int getColumnWidth() {
		switch(this){
		case TRANSAC_DATE	: return 80;
		case ORDER_ID		: return 60;
		case CUST_NAME		: return 130;
		case AMOUNT_TTC 	: return 75;
		case AMOUNT_DUE 	: return 75;
		case AMOUNT_USED	: return 75;
		case ALL_PAID		: return 60;

		default				: return -1;
		}
		
	}

	@Override
	public int getColumnStyle() {
		switch(this){
		case TRANSAC_DATE	: return SWT.LEFT;
		case ORDER_ID		: return SWT.CENTER;
		case CUST_NAME		: return SWT.LEFT;
		case AMOUNT_TTC 	: return SWT.RIGHT;
		case AMOUNT_DUE 	: return SWT.RIGHT;
		case AMOUNT_USED	: return SWT.RIGHT;
		case ALL_PAID		: return SWT.CENTER;
			
		default				: return SWT.NONE;
		}
	}

	/**
	 * Yields {"Date", "Order N°", "Customer", "TTC", "Total due", "Payment", "Cleared"}, one
	 * init(i) lookup per index.
	 */
	@Override
	public String[] getColumnHeader() {
		String [] s = new String[getTotalColumn()]; 
		
		for (int i=0; i<getTotalColumn(); i++)
			s[i] = init(i).getColumnName();
			
		return s;
	}

	/**
	 * Ranks must stay contiguous from 0, because getColumnHeader asks init(int) for every index
	 * below totalColumn.
	 */
	@Override
	public int getRank() {
		switch(this){
		case TRANSAC_DATE	: return 0;
		case ORDER_ID		: return 1;
		case CUST_NAME		: return 2;
		case AMOUNT_TTC 	: return 3;
		case AMOUNT_DUE 	: return 4;
		case AMOUNT_USED	: return 5;
		case ALL_PAID		: return 6;
			
		default				: return -1;
		}
	}

	/**
	 * Binds the provider to the constant at the viewer column index, whatever constant this is
	 * called on.
	 */
	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int colIndex) {
		return new DlgOrderSelectedCellLabelProvider(viewer, init(colIndex));
	}

	@Override
	public ICellModifier getCellModifier() {
		switch(this){

		default				: return null;
		}
	}

	/**
	 * Each call builds a new editor on the given table: a text editor for AMOUNT_USED and a
	 * checkbox editor with SWT.CENTER style for ALL_PAID. Every other column, NEW included, gets
	 * null.
	 */
	@Override
	public CellEditor getCellEditor(Table table) {
		switch (this) {
			case AMOUNT_USED: return new TextCellEditor(table, SWT.NONE);
			case ALL_PAID: return new CheckboxCellEditor(table, SWT.CENTER);
		default:
			return null;
		}
	}



}
