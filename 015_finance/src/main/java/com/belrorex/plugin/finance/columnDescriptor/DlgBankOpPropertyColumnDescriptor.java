/*
 * Describes the seven read-only columns of a payment-transaction table shown in a dialog, with NEW
 * as the fallback constant. Each constant gives header text, width, alignment and a rank equal to
 * its declaration position minus one. init(int) and init(String) turn an index or a header back
 * into a constant. getColumnHeader walks ranks 0 to 6 through init(int) to build the header row,
 * and getCellLabelProvider passes the label provider the constant for a column index. No column
 * has a cell editor, a cell modifier or a property path string.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.DlgBankOpPropertyCellLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum DlgBankOpPropertyColumnDescriptor implements IColumnDescriptor {
	NEW("--"),
	CLEARED("C"),
	TRANSAC_DATE("Transac. Date"),
	TRANSAC_NUM("Transac. Id"),
	CUST_NAME("Cust. Name"),
	PMODE("Payment Mode"),
	AMOUNT("Amount"), 
	AMOUNT_REMAINING("A. Remaining");
	
	String columnName;
	/**
	 * Always 7 on every constant; it matches the seven ranked columns CLEARED through
	 * AMOUNT_REMAINING and sets the size of the header array.
	 */
	int totalColumn=7;
	
	
	/************************************
	 * Constructor
	 ************************************/
	private DlgBankOpPropertyColumnDescriptor(String _column){
		this.columnName = _column;
	}
	 
	/**
	 *******************************************************
	 * THE METHODS BELOW MUST BE FULFILLED IN EACH TABLE
	 *******************************************************
	 */
	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#init(java.lang.String)
	 */
	public  DlgBankOpPropertyColumnDescriptor init(String name) {
		// Header text is compared exactly and case-sensitively; null throws NullPointerException,
		// and any other text, "--" included, yields NEW.
		if(name.equals(CLEARED.getColumnName()))
			return CLEARED;
		if(name.equals(TRANSAC_DATE.getColumnName()))
			return TRANSAC_DATE;		
		if(name.equals(TRANSAC_NUM.getColumnName()))
			return TRANSAC_NUM;
		if(name.equals(CUST_NAME.getColumnName()))
			return CUST_NAME;
		if(name.equals(PMODE.getColumnName()))
			return PMODE;
		if(name.equals(AMOUNT.getColumnName()))
			return AMOUNT;
		if(name.equals(AMOUNT_REMAINING.getColumnName()))
			return AMOUNT_REMAINING;
		
		return NEW;
	}
	
	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#init(int)
	 */
	public  DlgBankOpPropertyColumnDescriptor init(int columnNum) {
		// Ranks here follow declaration order, so index 0 gives CLEARED and index 6 gives
		// AMOUNT_REMAINING; anything else, for example -1 or 7, returns NEW.
		if(columnNum == CLEARED.getRank())
			return CLEARED;
		if(columnNum == TRANSAC_DATE.getRank())
			return TRANSAC_DATE;
		if(columnNum == TRANSAC_NUM.getRank())
			return TRANSAC_NUM;
		if(columnNum == CUST_NAME.getRank())
			return CUST_NAME;
		if(columnNum == PMODE.getRank())
			return PMODE;
		if(columnNum == AMOUNT.getRank())
			return AMOUNT;
		if(columnNum == AMOUNT_REMAINING.getRank())
			return AMOUNT_REMAINING;
		
		return NEW;
	}
	

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#getColumnName()
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * @return the totalColumn
	 */
	public int getTotalColumn() {
		return totalColumn;
	}
	
	public String getTableColumnName() {
		// Every constant falls to default, so the result is always the empty string.
		switch(this) {
			default : return "";
		}
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#getColumnWidth()
	 */
	public int getColumnWidth() {
		switch(this){
			// The seven widths add up to 20+85+70+130+90+80+80 = 555; CLEARED is the narrowest at
			// 20.
			case CLEARED : return 20;
			case TRANSAC_DATE : return 85;
			case TRANSAC_NUM : return 70;
			case CUST_NAME : return 130;
			case PMODE : return 90;
			case AMOUNT : return 80;
			case AMOUNT_REMAINING : return 80;
			default : return -1;
		}
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#getColumnStyle()
	 */
	public int getColumnStyle() {
		switch(this){
			case CLEARED : return SWT.LEFT;
			case TRANSAC_DATE : return SWT.CENTER;
			case TRANSAC_NUM : return SWT.CENTER;
			case CUST_NAME : return SWT.LEFT;
			case PMODE : return SWT.CENTER;
			case AMOUNT : return SWT.RIGHT;
			case AMOUNT_REMAINING : return SWT.RIGHT;
			// NEW falls to SWT.NONE here, unlike the -1 it gets for width and rank.
			default : return SWT.NONE;
		}
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#getRank()
	 */
	public int getRank() {
		switch(this){
			case CLEARED : return 0;
			case TRANSAC_DATE : return 1;
			case TRANSAC_NUM : return 2;
			case CUST_NAME : return 3;
			case PMODE : return 4;
			case AMOUNT : return 5;
			case AMOUNT_REMAINING : return 6;
			default : return -1;
		}
	}

	
	public CellEditor getCellEditor(Table table){
		// Returns null for every column, so no cell can be edited through this descriptor.
		return null;
	}
	public ICellModifier getCellModifier(){
		return null;
	 }
	
	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#getCellLabelProvider(org.eclipse.jface.viewers.TableViewer, int)
	 */
	public AbstractCellLabelProvider  getCellLabelProvider(TableViewer viewer , int colIndex) {
		// Looks up the constant by colIndex, so the provider gets that column's descriptor
		// whichever constant the call is made on.
		return new DlgBankOpPropertyCellLabelProvider(viewer , init(colIndex)) ;
	}


	
	//generic for table and dialog
	public String[] getColumnHeader(){
		// Produces "C", "Transac. Date", "Transac. Id", "Cust. Name", "Payment Mode", "Amount",
		// "A. Remaining", the same array for any constant.
		String[] s = new String[getTotalColumn()];
		for(int i=0; i < getTotalColumn(); i++){
			s[i] = init(i).getColumnName();
		}
		return s;
	}
}
