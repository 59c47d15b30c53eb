/*
 * Describes the seven columns of a payment table that adds a "Cleared" checkbox column to the
 * search columns. Rank, width and alignment come from switches, and the init overloads turn a
 * header text or an index back into a constant, with NEW as the fallback. Only ALL_PAID gets a
 * cell editor. Cell modifiers are built per call, bound to the constant they are requested from
 * and to an optional DlgFindPayment dialog.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.plugin.finance.reglement.dialogs.DlgFindPayment;
import com.belrorex.plugin.finance.reglement.table.DlgFindPaymentSelectedCellLabelProvider;
import com.belrorex.plugin.finance.reglement.table.DlgFindPaymentSelectedCellModifier;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum DlgFindPaymentSelectedColumnDescriptor implements IColumnDescriptor{
	NEW("--"),
	TRANSAC_DATE("Transac. Date"), 
	TRANSAC_NUM("Tr. N\u00b0"),
	CUST_NAME("Payment Label"), 
	PMODE("P. Mode"),
	AMOUNT("Amount"),
	AMOUNT_REMAINING("A. Remaining"),
	ALL_PAID("Cleared");

    // header text of the column
	String columnName;


    /**
     * Matches ranks 0..6; getColumnHeader makes one entry for each index below this value.
     */
    int totalColumn = 7;

    DlgFindPaymentSelectedColumnDescriptor(String column) {
		this.columnName = column;
	}
	
	/**
	 * Matches by exact, case-sensitive text, so "Cleared" gives ALL_PAID and anything unmatched
	 * gives NEW; a null argument throws NullPointerException.
	 */
	public DlgFindPaymentSelectedColumnDescriptor init(String columnName){
		if(columnName.equals(TRANSAC_DATE.getColumnName())) return TRANSAC_DATE;
		if(columnName.equals(TRANSAC_NUM.getColumnName())) return TRANSAC_NUM;
		if(columnName.equals(CUST_NAME.getColumnName())) return CUST_NAME;
		if(columnName.equals(PMODE.getColumnName())) return PMODE;
		if(columnName.equals(AMOUNT.getColumnName())) return AMOUNT;
		if(columnName.equals(AMOUNT_REMAINING.getColumnName())) return AMOUNT_REMAINING;
		if(columnName.equals(ALL_PAID.getColumnName())) return ALL_PAID;
		return NEW;
	}
	
	/**
	 * For example, init(6) returns ALL_PAID, while a negative index or one of 7 or more returns
	 * NEW.
	 */
	public DlgFindPaymentSelectedColumnDescriptor init(int i){
		if(i==TRANSAC_DATE.getRank()) return TRANSAC_DATE;
		if(i==TRANSAC_NUM.getRank()) return TRANSAC_NUM;
		if(i==CUST_NAME.getRank()) return CUST_NAME;
		if(i==PMODE.getRank()) return PMODE;
		if(i==AMOUNT.getRank()) return AMOUNT;
		if(i==AMOUNT_REMAINING.getRank()) return AMOUNT_REMAINING;
		if(i==ALL_PAID.getRank()) return ALL_PAID;
		return NEW;
	}
	
	public String getColumnName() {
		return columnName;		
	}
	
	public int getTotalColumn() {
		return totalColumn;
	}
	
	/**
	 * Every constant, including the listed columns, gets an empty string here.
	 */
	public String getTableColumnName(){
		switch (this) {
			default: return "";
		}
	}
	public int getColumnWidth(){
		switch (this) {
    		case TRANSAC_DATE: return 110;
			case TRANSAC_NUM: return 70;
			case CUST_NAME: return 120;
			case AMOUNT: return 75;
			case AMOUNT_REMAINING: return 75;
			case PMODE: return 80;
			case ALL_PAID: return 60;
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
			case ALL_PAID: return SWT.CENTER;
			default: return SWT.NONE;
		}
	}
	
	/**
	 * Yields seven headers in rank order, ending with "Cleared"; NEW is never included because its
	 * rank is -1.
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
		case ALL_PAID: return 6;
		default: return -1;
	}
}
	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer tableViewer, int column) {
		return new DlgFindPaymentSelectedCellLabelProvider(tableViewer,init(column));
	}
	
	/**
	 * Passes a null dialog, so the modifier built here has no DlgFindPayment to work with.
	 */
	@Override
	public ICellModifier getCellModifier(){
		return getCellModifier(null);
	}

	/**
	 * Each call creates a new modifier that holds this constant and the given dialog.
	 */
	public ICellModifier getCellModifier(DlgFindPayment dlgFindPayment){

		return new DlgFindPaymentSelectedCellModifier(this, dlgFindPayment);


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
		// The only editable column: a centred checkbox editor is created on the given table each
		// time this is called.
		case ALL_PAID: return new CheckboxCellEditor(table,SWT.CENTER);


		default: return null;
	}
}
}
