/*
 * Describes the six read-only columns of a deposit search table shown in a dialog, with NEW as the
 * fallback constant. Each constant supplies header text, width, alignment, rank and a property
 * path string such as "totalDeposit". init(int) and init(String) map an index or header text back
 * to a constant. getColumnHeader builds the header row by walking ranks 0 to 5 through init(int),
 * and getCellLabelProvider passes the label provider the constant for a column index. Every column
 * returns null for both its cell editor and its cell modifier.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.DlgFindGroupDepositCellLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum DlgFindGroupeDepositColumnDescriptor implements IColumnDescriptor {
	NEW("--"),
	DEP_DATE("Date"),
	DEPOSIT_NUM("Deposit ID"),
	COMPU_BANK("CompuBank"),
	PMODE("Payment Mode"),
	TOTAL("Amount"),
	BALANCE("Bank Op. Delta");
	
	String columnName;
	/**
	 * Always 6 on each constant; it covers DEP_DATE through BALANCE and sets the size of the
	 * header array.
	 */
	int totalColumn=6;
	
	
	/************************************
	 * Constructor
	 ************************************/
	private DlgFindGroupeDepositColumnDescriptor(String _column){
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
	public  DlgFindGroupeDepositColumnDescriptor init(String name) {
		// TOTAL's header is "Amount" and BALANCE's is "Bank Op. Delta", so lookups match those
		// texts, not the constant names; null throws NullPointerException and unmatched text
		// yields NEW.
		if(name.equals(DEP_DATE.getColumnName()))
			return DEP_DATE;		
		if(name.equals(DEPOSIT_NUM.getColumnName()))
			return DEPOSIT_NUM;
		if(name.equals(COMPU_BANK.getColumnName()))
			return COMPU_BANK;
		if(name.equals(PMODE.getColumnName()))
			return PMODE;
		if(name.equals(TOTAL.getColumnName()))
			return TOTAL;
		if(name.equals(BALANCE.getColumnName()))
			return BALANCE;
		
		return NEW;
	}
	
	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#init(int)
	 */
	public  DlgFindGroupeDepositColumnDescriptor init(int columnNum) {
		// Ranks follow declaration order, so index 4 gives TOTAL; indexes outside 0 to 5 return
		// NEW.
		if(columnNum == DEP_DATE.getRank())
			return DEP_DATE;
		if(columnNum == DEPOSIT_NUM.getRank())
			return DEPOSIT_NUM;
		if(columnNum == COMPU_BANK.getRank())
			return COMPU_BANK;
		if(columnNum == PMODE.getRank())
			return PMODE;
		if(columnNum == TOTAL.getRank())
			return TOTAL;
		if(columnNum == BALANCE.getRank())
			return BALANCE;
		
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
		// COMPU_BANK and PMODE return dotted strings, while the others return single names; NEW
		// gets the empty string.
		switch(this) {
			case DEP_DATE : return "depositDate";
			case DEPOSIT_NUM : return "bankDepositId";
			case COMPU_BANK : return "lBank.name";
			case PMODE : return "pMode.name";
			case TOTAL : return "totalDeposit";
			case BALANCE : return "letteringBalance";
			default : return "";
		}
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#getColumnWidth()
	 */
	public int getColumnWidth() {
		switch(this){
			// DEP_DATE is the widest at 120; the six widths add up to 120+85+95+100+80+110 = 590.
			case DEP_DATE : return 120;
			case DEPOSIT_NUM : return 85;
			case COMPU_BANK : return 95;
			case PMODE : return 100;
			case TOTAL : return 80;
			case BALANCE : return 110;
			default : return -1;
		}
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#getColumnStyle()
	 */
	public int getColumnStyle() {
		switch(this){
			// The two amount columns, TOTAL and BALANCE, align right; NEW gets SWT.NONE.
			case DEP_DATE : return SWT.LEFT;
			case DEPOSIT_NUM : return SWT.CENTER;
			case COMPU_BANK : return SWT.LEFT;
			case PMODE : return SWT.LEFT;
			case TOTAL : return SWT.RIGHT;
			case BALANCE : return SWT.RIGHT;
			default : return SWT.NONE;
		}
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#getRank()
	 */
	public int getRank() {
		switch(this){
			case DEP_DATE : return 0;
			case DEPOSIT_NUM : return 1;
			case COMPU_BANK : return 2;
			case PMODE : return 3;
			case TOTAL : return 4;
			case BALANCE : return 5;
			default : return -1;
		}
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#getCellLabelProvider(org.eclipse.jface.viewers.TableViewer, int)
	 */
	public AbstractCellLabelProvider  getCellLabelProvider(TableViewer viewer , int colIndex) {
		// The constant is looked up by colIndex, so the provider gets that column's descriptor
		// whichever constant receives the call.
		return new DlgFindGroupDepositCellLabelProvider(viewer , init(colIndex)) ;
	}

	public ICellModifier getCellModifier(){
		// No column has a modifier.
		return null;
	 }
	
	public CellEditor getCellEditor(Table table){
		// The switch has no default, so NEW and every listed column all reach the final null, and
		// no column can be edited.
		switch (this) {
			case DEP_DATE: return null;
			case DEPOSIT_NUM: return null;
			case COMPU_BANK: return null;
			case PMODE: return null;
			case TOTAL: return null;
			case BALANCE: return null;
		}
		return null;
	}
	
	//generic for table and dialog
	public String[] getColumnHeader(){
		// Yields "Date", "Deposit ID", "CompuBank", "Payment Mode", "Amount", "Bank Op. Delta",
		// the same array for any constant.
		String[] s = new String[getTotalColumn()];
		for(int i=0; i < getTotalColumn(); i++){
			s[i] = init(i).getColumnName();
		}
		return s;
	}
}
