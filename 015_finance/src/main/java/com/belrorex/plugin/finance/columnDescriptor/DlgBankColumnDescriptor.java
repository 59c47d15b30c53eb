/*
 * Describes the six columns of a bank-operation table shown in a dialog, with one enum constant
 * per column and NEW as the fallback for unknown names or indexes. Each constant supplies its
 * header text, width, alignment, display position (rank) and a property path string. init(int) and
 * init(String) map an index or a header back to a constant, and getColumnHeader builds the header
 * row in rank order through init(int). Only AMOUNT gets a text editor, and every constant shares
 * one static cell modifier that getCellModifier returns as null until setCellModifier has been
 * called.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.BankCellModifier;
import com.belrorex.plugin.finance.reglement.table.DlgfBankCellLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Table;

public enum DlgBankColumnDescriptor implements IColumnDescriptor {
	NEW("--"),
	OP_DATE("Op. Date"),
	REFERENCE("Ref."),
	LABEL("Operation Label"),
	BANK("CompuBank"),
	AMOUNT("Amount"),
	VALUE_DATE("Value Date");
	
	String columnName;
	/**
	 * Each constant holds its own copy, always 6; it counts the non-NEW columns and sets the
	 * length of getColumnHeader's array, so ranks 0 to 5 must each belong to exactly one constant.
	 */
	int totalColumn=6;
	/**
	 * Static, so one modifier is shared by every constant; setting it through any constant
	 * replaces it for all of them.
	 */
	private static BankCellModifier cellModifier;
	
	
	/************************************
	 * Constructor
	 ************************************/
	private DlgBankColumnDescriptor(String _column){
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
	public  DlgBankColumnDescriptor init(String name) {
		// Header texts are compared exactly and case-sensitively; a null name throws
		// NullPointerException, and any unmatched text, "--" included, yields NEW.
		if(name.equals(OP_DATE.getColumnName()))
			return OP_DATE;
		if(name.equals(REFERENCE.getColumnName()))
			return REFERENCE;
		if(name.equals(LABEL.getColumnName()))
			return LABEL;
		if(name.equals(BANK.getColumnName()))
			return BANK;
		if(name.equals(AMOUNT.getColumnName()))
			return AMOUNT;
		if(name.equals(VALUE_DATE.getColumnName()))
			return VALUE_DATE;
		
		return NEW;
	}
	
	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#init(int)
	 */
	public  DlgBankColumnDescriptor init(int columnNum) {
		// Matches against getRank, not declaration order, so index 1 gives VALUE_DATE and index 2
		// gives REFERENCE; negative or out-of-range indexes such as 6 fall through to NEW.
		if(columnNum == OP_DATE.getRank())
			return OP_DATE;
		if(columnNum == REFERENCE.getRank())
			return REFERENCE;
		if(columnNum == LABEL.getRank())
			return LABEL;
		if(columnNum == BANK.getRank())
			return BANK;
		if(columnNum == AMOUNT.getRank())
			return AMOUNT;
		if(columnNum == VALUE_DATE.getRank())
			return VALUE_DATE;
		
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
		// NEW reaches default and gets the empty string.
		switch(this) {
			case OP_DATE : return "operationDate";
			case REFERENCE : return "reference";
			case LABEL : return "name";
			case BANK : return "lBank.name";
			case AMOUNT : return "amount";
			case VALUE_DATE : return "valueDate";			
			default : return "";
		}
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#getColumnWidth()
	 */
	public int getColumnWidth() {
		switch(this){
		case  OP_DATE : return 85;
		case REFERENCE : return 110;
		case LABEL : return 100;
		case BANK :  return 80;
		case AMOUNT : return 80;
		case VALUE_DATE : return 85;
		default : return -1;
		}
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#getColumnStyle()
	 */
	public int getColumnStyle() {
		switch(this){
		case  OP_DATE : return SWT.CENTER;
		case REFERENCE : return SWT.CENTER ;
		case LABEL : return SWT.LEFT;
		case BANK :  return SWT.CENTER;
		case AMOUNT : return SWT.RIGHT;
		case VALUE_DATE : return SWT.LEFT;
		default : return -1;
		}
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#getRank()
	 */
	public int getRank() {
		// Rank is the display position and differs from declaration order: VALUE_DATE sits second
		// at 1, which moves REFERENCE, LABEL, BANK and AMOUNT to 2 through 5.
		switch(this){
		case OP_DATE : return 0;
		case REFERENCE : return 2;
		case LABEL : return 3;
		case BANK : return 4;
		case AMOUNT : return 5;
		case VALUE_DATE : return 1;
		default : return -1;
		}
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.IColumnDescriptor#getCellLabelProvider(org.eclipse.jface.viewers.TableViewer, int)
	 */
	public AbstractCellLabelProvider  getCellLabelProvider(TableViewer viewer , int colIndex) {
		// The provider gets the constant found for colIndex rather than this, so the call gives
		// the same result whichever constant it is made on.
		return new DlgfBankCellLabelProvider(viewer , init(colIndex)) ;
	}

	public CellEditor getCellEditor(Table table){
		// Only AMOUNT is editable, with a new TextCellEditor created on each call; every other
		// column, NEW included, returns null.
		switch (this) {
		case OP_DATE : return null;
		case REFERENCE : return null;
		case LABEL : return null ;
		case BANK : return null;
		case AMOUNT : return new TextCellEditor(table,SWT.NONE);
		case VALUE_DATE : return null;
		default :  return null;
		}
	}
	
	
	public ICellModifier getCellModifier(){
		return cellModifier;
	 }
	
	//case Dialog
	public DlgBankColumnDescriptor setCellModifier(Dialog dialog){
	    	// Builds the modifier around the calling constant and the dialog, then stores it in
	    	// the shared static field; returning the constant lets the call be chained.
	    	cellModifier = new BankCellModifier(this, dialog) ;
	    	return this;
	}
	
	//generic for table and dialog
	public String[] getColumnHeader(){
		// Loops over ranks 0 to 5, so s[0] is "Op. Date" and s[1] is "Value Date"; the result is
		// the same whichever constant it is called on.
		String[] s = new String[getTotalColumn()];
		for(int i=0; i < getTotalColumn(); i++){
			s[i] = init(i).getColumnName();
		}
		return s;
	}
}
