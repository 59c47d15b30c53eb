/*
 * Describes the five columns of an order list table: date, order number, customer and two totals.
 * Switches give each constant its rank, width, alignment and a field name, and NEW stands for an
 * unmatched column. The init overloads map a header text or an index back to a constant.
 * getColumnHeader and getCellLabelProvider both depend on ranks 0 to 4 being contiguous, and no
 * column supplies an editor or a modifier.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.DlgOrderLinkCellLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum DlgOrderLinkColumnDescriptor implements IColumnDescriptor{

	NEW("--"),
	TRANSAC_DATE("Date"),
	ORDER_ID("Order N\u00b0"),
	CUST_NAME("Customer"), 
	TOTAL_TTC("TTC"),
	TOTAL_DUE("Total due");

    // header text of the column
	String columnName;

    /**
     * Must stay equal to the highest rank plus one (4 + 1 = 5), or getColumnHeader will either
     * leave headers out or fill extra slots with "--".
     */
    int totalColumn = 5;
	DlgOrderLinkColumnDescriptor(String column) {
		this.columnName = column;
	}
	
	/**
	 * For example, init("TTC") returns TOTAL_TTC. Text that matches no header, including "--",
	 * returns NEW, and a null argument throws NullPointerException.
	 */
	public DlgOrderLinkColumnDescriptor init(String columnName){
		if(columnName.equals(TRANSAC_DATE.getColumnName())) return TRANSAC_DATE;
		if(columnName.equals(ORDER_ID.getColumnName())) return ORDER_ID;
		if(columnName.equals(CUST_NAME.getColumnName())) return CUST_NAME;
		if(columnName.equals(TOTAL_TTC.getColumnName())) return TOTAL_TTC;
		if(columnName.equals(TOTAL_DUE.getColumnName())) return TOTAL_DUE;
		return NEW;
	}
	
	/**
	 * Reverses getRank: init(2) gives CUST_NAME, and any index outside 0..4 gives NEW.
	 */
	public DlgOrderLinkColumnDescriptor init(int i){
		if(i==TRANSAC_DATE.getRank()) return TRANSAC_DATE;
		if(i==ORDER_ID.getRank()) return ORDER_ID;
		if(i==CUST_NAME.getRank()) return CUST_NAME;
		if(i==TOTAL_TTC.getRank()) return TOTAL_TTC;
		if(i==TOTAL_DUE.getRank()) return TOTAL_DUE;
		return NEW;
	}
	
	public String getColumnName() {
		return columnName;		
	}
	
	public int getTotalColumn() {
		return totalColumn;
	}
	
	/**
	 * CUST_NAME's name is the only dotted one; NEW gets an empty string.
	 */
	public String getTableColumnName(){
		switch (this) {
	
			case TRANSAC_DATE: return "bookDate";
			
			case ORDER_ID: return "orderId";
			case CUST_NAME: return "acc.name";
												
			case TOTAL_TTC: return "totalPriceTtc";
			case TOTAL_DUE: return "amountDue";
			default: return "";
		}
	}
	public int getColumnWidth(){
		switch (this) {
    		case TRANSAC_DATE: return 90;
			case ORDER_ID: return 70;
			case CUST_NAME: return 160;
			case TOTAL_TTC: return 90;
			case TOTAL_DUE: return 90;
			
			default: return -1;
		}
	}
	
	public int getColumnStyle(){
		switch (this) {
    		case TRANSAC_DATE: return SWT.LEFT;
			case ORDER_ID: return SWT.CENTER;
			case CUST_NAME: return SWT.LEFT;
			case TOTAL_TTC: return SWT.RIGHT;
			case TOTAL_DUE: return SWT.RIGHT;
			
			default: return SWT.NONE;
		}
	}
	
	public String [] getColumnHeader(){
		String s[] = new String[getTotalColumn()];
		for(int i = 0; i<getTotalColumn(); i++){
			// Walking indices 0..4 gives "Date", "Order N°", "Customer", "TTC", "Total due".
			s[i] = init(i).getColumnName();
		}
		return s;
	}
	
	public int getRank(){// position of the column in the table, -1 for NEW
		switch (this) {
			case TRANSAC_DATE: return 0;
			case ORDER_ID: return 1;
			case CUST_NAME: return 2;
			case TOTAL_TTC: return 3;
			case TOTAL_DUE: return 4;
			
			default: return -1;
		}
}
	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer tableViewer, int column) {
		// The constant handed over is the one whose rank equals the column index, or NEW when none
		// does.
		return new DlgOrderLinkCellLabelProvider(tableViewer,init(column));
	}
	
	public ICellModifier getCellModifier(){
		// The switch has only a default branch, so every constant returns null.
		switch (this) {
		default: return null;
	}
}
	
	@Override
	public CellEditor getCellEditor(Table table){
		// All branches return null, so no column here is given an editor.
		switch (this) {
		case TRANSAC_DATE: return null;
		case ORDER_ID: return null;
		case CUST_NAME: return null;
		case TOTAL_TTC: return null;
		case TOTAL_DUE: return null;
		
		default: return null;
	}
}
}
