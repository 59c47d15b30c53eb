/*
 * Describes the six columns of a table covering cleared flag, order number, customer, description,
 * TTC price and amount due, with NEW as the fallback for unmatched names or indices. Each ranked
 * constant carries its header, width, SWT alignment and zero-based rank. init(int) maps a viewer
 * column index back to a constant, and both the header array and the label provider are built from
 * it. No column gets a cell editor or a cell modifier.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.DlgPaymentPropertyCellLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum DlgPaymentPropertyColumnDescriptor implements IColumnDescriptor{


	NEW("--"),
	CLEARED("C"),
	ORDER_ID("Order N°"),
	CUST_NAME("Customer"),
	ORDER_DESC("Description"),
	PRICE_TTC("TTC"),
	AMOUNT_DUE("Amount Due");
		
	String columnName;
	/**
	 * Must equal the number of ranked constants (6, ranks 0 to 5), because it sizes the header
	 * array built by getColumnHeader.
	 */
	int totalColumn = 6;
	
	DlgPaymentPropertyColumnDescriptor(String _column){
		this.columnName = _column;
	}
	
	@Override
	public String getColumnName() {
		return columnName;
	}

	@Override
	public int getTotalColumn() {
		return totalColumn;
	}

	/**
	 * Exact, case-sensitive header match; "--" and unknown names fall through to NEW, and null
	 * throws NullPointerException.
	 */
	@Override
	public DlgPaymentPropertyColumnDescriptor init(String name) {
		if (name.equals(CLEARED.getColumnName()))
			return CLEARED;
		if (name.equals(ORDER_ID.getColumnName()))
			return ORDER_ID;
		if (name.equals(CUST_NAME.getColumnName()))
			return CUST_NAME;
		if (name.equals(ORDER_DESC.getColumnName()))
			return ORDER_DESC;
		if (name.equals(PRICE_TTC.getColumnName()))
			return PRICE_TTC;
		if (name.equals(AMOUNT_DUE.getColumnName()))
			return AMOUNT_DUE;
		return NEW;
	}

	/**
	 * init(0) returns CLEARED and init(5) AMOUNT_DUE; any other index returns NEW.
	 */
	@Override
	public DlgPaymentPropertyColumnDescriptor init(int columnNum) {
			if (columnNum == CLEARED.getRank())
				return CLEARED;
			if (columnNum == ORDER_ID.getRank())
				return ORDER_ID;
			if (columnNum == CUST_NAME.getRank())
				return CUST_NAME;
			if (columnNum == ORDER_DESC.getRank())
				return ORDER_DESC;
			if (columnNum == PRICE_TTC.getRank())
				return PRICE_TTC;
			if (columnNum == AMOUNT_DUE.getRank())
				return AMOUNT_DUE;
			return NEW;
	}

	@Override
	public String getTableColumnName() {
		
		return "";
	}

	@Override
	public int getColumnWidth() {
		switch(this){
		case CLEARED		: return 20;
		case ORDER_ID		: return 70;
		case CUST_NAME		: return 170;
		case ORDER_DESC		: return 130;
		case PRICE_TTC 	: return 80;
		case AMOUNT_DUE 	: return 80;

		default				: return -1;
		}	
	}

	@Override
	public int getColumnStyle() {
		switch(this){
		case CLEARED		: return SWT.LEFT;
		case ORDER_ID		: return SWT.CENTER;
		case CUST_NAME		: return SWT.LEFT;
		case ORDER_DESC		: return SWT.LEFT;
		case PRICE_TTC 	: return SWT.RIGHT;
		case AMOUNT_DUE 	: return SWT.RIGHT;
		
		default				: return SWT.NONE;
		}
	}

	/**
	 * These ranks are the column positions that init(int) and getColumnHeader rely on; NEW alone
	 * gets -1.
	 */
	@Override
	public int getRank() {
		switch(this){
		case CLEARED		: return 0;
		case ORDER_ID		: return 1;
		case CUST_NAME		: return 2;
		case ORDER_DESC		: return 3;
		case PRICE_TTC 	: return 4;
		case AMOUNT_DUE 	: return 5;

		default				: return -1;
		}	
	}

	@Override
	public CellEditor getCellEditor(Table table) {
		return null;
	}

	/**
	 * The column index selects the constant through init(int), so the provider renders that column
	 * regardless of the receiving constant.
	 */
	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int colIndex) {
		return new DlgPaymentPropertyCellLabelProvider(viewer, init(colIndex));
	}

	@Override
	public ICellModifier getCellModifier() {
		return null;
	}

	/**
	 * Produces {"C", "Order N°", "Customer", "Description", "TTC", "Amount Due"} in rank order.
	 */
	@Override
	public String[] getColumnHeader() {
		String [] s = new String[getTotalColumn()]; 
		
		for (int i=0; i<getTotalColumn(); i++)
			s[i] = init(i).getColumnName();
			
		return s;
	}
	
}
