/*
 * Describes the six columns of a payment search table. Each constant holds its header text, and
 * switches give its rank, width, alignment and a field name; NEW stands for any column that is not
 * found. The init overloads map a header text or a column index back to a constant.
 * getColumnHeader and getCellLabelProvider both rely on that mapping, and no constant supplies an
 * editor or a modifier.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.DlgFindPaymentCellLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum DlgFindPaymentColumnDescriptor implements IColumnDescriptor{

	NEW("--"),
	TRANSAC_DATE("Transac. Date"),
	TRANSAC_NUM("Tr. N\u00b0"),
	
	CUST_NAME("Payment Label"), 
	PMODE("P. Mode"),
	AMOUNT("Amount"),
	AMOUNT_REMAINING("A. Remaining");

    // header text of the column
	String columnName;

    /**
     * Must equal the number of constants with a rank of 0 or more, because getColumnHeader sizes
     * its array from it and resolves each index below it.
     */
    int totalColumn = 6;
	DlgFindPaymentColumnDescriptor(String column) {
		this.columnName = column;
	}
	
	/**
	 * This is an instance method, so it is called through any constant; for example,
	 * NEW.init("Amount") gives AMOUNT. Unknown text falls back to NEW, and a null argument throws
	 * NullPointerException.
	 */
	public DlgFindPaymentColumnDescriptor init(String columnName){
		if(columnName.equals(TRANSAC_DATE.getColumnName())) return TRANSAC_DATE;
		if(columnName.equals(TRANSAC_NUM.getColumnName())) return TRANSAC_NUM;
		if(columnName.equals(CUST_NAME.getColumnName())) return CUST_NAME;
		if(columnName.equals(PMODE.getColumnName())) return PMODE;
		if(columnName.equals(AMOUNT.getColumnName())) return AMOUNT;
		if(columnName.equals(AMOUNT_REMAINING.getColumnName())) return AMOUNT_REMAINING;
		return NEW;
	}
	
	/**
	 * Reverses getRank: init(3) returns PMODE, while -1, 6 or any other index outside 0..5 returns
	 * NEW.
	 */
	public DlgFindPaymentColumnDescriptor init(int i){
		if(i==TRANSAC_DATE.getRank()) return TRANSAC_DATE;
		if(i==TRANSAC_NUM.getRank()) return TRANSAC_NUM;
		if(i==CUST_NAME.getRank()) return CUST_NAME;
		if(i==PMODE.getRank()) return PMODE;
		if(i==AMOUNT.getRank()) return AMOUNT;
		if(i==AMOUNT_REMAINING.getRank()) return AMOUNT_REMAINING;
		return NEW;
	}
	
	public String getColumnName() {
		return columnName;		
	}
	
	public int getTotalColumn() {
		return totalColumn;
	}
	
	/**
	 * NEW and any constant not listed get an empty string; PMODE's name is the only dotted one.
	 */
	public String getTableColumnName(){
		switch (this) {
			case TRANSAC_DATE: return "dateTransaction";

			case TRANSAC_NUM: return "transactionNumber";
			case CUST_NAME: return "porteurName";
			case PMODE: return "pMode.name";
			case AMOUNT: return "montantPayment";
			case AMOUNT_REMAINING: return "amountRemaining";
			default: return "";
		}
	}
	public int getColumnWidth(){
		switch (this) {
    		case TRANSAC_DATE: return 110;
			case TRANSAC_NUM: return 70;
			case CUST_NAME: return 170;
			case AMOUNT: return 75;
			case AMOUNT_REMAINING: return 75;
			case PMODE: return 80;
			default: return -1;
		}
	}
	
	public int getColumnStyle(){
		switch (this) {
    		case TRANSAC_DATE: return SWT.LEFT;
			case TRANSAC_NUM: return SWT.CENTER;
			case CUST_NAME: return SWT.LEFT;
			case AMOUNT: return SWT.RIGHT;
			case AMOUNT_REMAINING: return SWT.RIGHT;
			case PMODE: return SWT.CENTER;
			default: return SWT.NONE;
		}
	}
	
	/**
	 * The loop starts at 0, so NEW (rank -1) is left out, and the result is the six headers in
	 * rank order.
	 */
	public String [] getColumnHeader(){
		String s[] = new String[getTotalColumn()];
		for(int i = 0; i<getTotalColumn(); i++){
			s[i] = init(i).getColumnName();
		}
		return s;
	}
	
	public int getRank(){// position of the column in the table, -1 for NEW
		switch (this) {
		case TRANSAC_DATE: return 0;
		case TRANSAC_NUM: return 1;
		case CUST_NAME: return 2;
		case PMODE: return 3;
		case AMOUNT: return 4;
		case AMOUNT_REMAINING: return 5;
		default: return -1;
	}
}
	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer tableViewer, int column) {
		// An index past the last rank hands NEW to the provider.
		return new DlgFindPaymentCellLabelProvider(tableViewer,init(column));
	}
	
	public ICellModifier getCellModifier(){
		switch (this) {
		default: return null;
	}
}
	
	@Override
	public CellEditor getCellEditor(Table table){
		switch (this) {
		case TRANSAC_DATE: return null;
		case TRANSAC_NUM: return null;
		case CUST_NAME: return null;
		case PMODE: return null;
		case AMOUNT: return null;
		case AMOUNT_REMAINING: return null;
		default: return null;
	}
}
}
