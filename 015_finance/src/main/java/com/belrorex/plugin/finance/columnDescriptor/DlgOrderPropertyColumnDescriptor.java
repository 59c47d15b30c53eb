/*
 * Describes the eleven columns of a table covering cleared flag, value date, transaction id,
 * customer, payment mode, amount, remaining amount, transaction date, secured date, response and
 * comment, with NEW as a fallback constant that has no column. Each ranked constant supplies its
 * header text, width, SWT alignment and zero-based rank. init(String) and init(int) map a header
 * or column index back to a constant, and both getColumnHeader and getCellLabelProvider go through
 * init(int). The rank switch, the init chains and totalColumn must stay in step, because headers
 * are built by walking indices 0 to totalColumn - 1.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.plugin.finance.reglement.table.DlgOrderPropertyCellLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum DlgOrderPropertyColumnDescriptor implements IColumnDescriptor{
	/**
	 * NEW is what both init methods return when nothing matches; it has rank -1, width -1 and
	 * style SWT.NONE.
	 */
	NEW("--"),
	CLEARED("C"),
	VALUE_DATE("Value Date"),
	TRANSAC_NUM("Transac. Id"),
	CUST_NAME("Cust. Name"),
	PMODE("Payment Mode"),
	AMOUNT("Amount"),
	AMOUNT_REMAINING("A. Remaining"),
	TRANSAC_DATE("Transac. Date"),
	SECURED_DATE("Secured date"),
	RESPONSE("Response"),
	COMMENT("Comment");
		
	String columnName;
	/**
	 * Must equal the number of ranked constants (11, ranks 0 to 10); getColumnHeader sizes its
	 * array with it, so a larger value would add "--" headers from NEW and a smaller one would
	 * drop the last columns.
	 */
	int totalColumn = 11;
	
	DlgOrderPropertyColumnDescriptor(String _column){
		this.columnName = _column;
	}
	
	/**
	 * Exact, case-sensitive match against each ranked header; an unknown name, including "--",
	 * yields NEW, and a null name throws NullPointerException at name.equals. The result does not
	 * depend on the constant it is called on.
	 */
	@Override
	public DlgOrderPropertyColumnDescriptor init(String name) {
		if (name.equals(CLEARED.getColumnName()))
			return CLEARED;
		if (name.equals(VALUE_DATE.getColumnName()))
			return VALUE_DATE;
		if (name.equals(TRANSAC_NUM.getColumnName()))
			return TRANSAC_NUM;
		if (name.equals(CUST_NAME.getColumnName()))
			return CUST_NAME;
		if (name.equals(PMODE.getColumnName()))
			return PMODE;
		if (name.equals(AMOUNT.getColumnName()))
			return AMOUNT;
		if (name.equals(AMOUNT_REMAINING.getColumnName()))
			return AMOUNT_REMAINING;		
		if (name.equals(TRANSAC_DATE.getColumnName()))
			return TRANSAC_DATE;
		if (name.equals(SECURED_DATE.getColumnName()))
			return SECURED_DATE;
		if (name.equals(RESPONSE.getColumnName()))
			return RESPONSE;	
		if (name.equals(COMMENT.getColumnName()))
			return COMMENT;	
		return NEW;
	}

	/**
	 * Reverse of getRank: init(3) returns CUST_NAME because its rank is 3, while a negative index
	 * or one of 11 or more returns NEW.
	 */
	@Override
	public DlgOrderPropertyColumnDescriptor init(int columnNum) {
		if (columnNum == CLEARED.getRank())
			return CLEARED;
		if (columnNum == VALUE_DATE.getRank())
			return VALUE_DATE;
		if (columnNum == TRANSAC_NUM.getRank())
			return TRANSAC_NUM;
		if (columnNum == CUST_NAME.getRank())
			return CUST_NAME;
		if (columnNum == PMODE.getRank())
			return PMODE;
		if (columnNum == AMOUNT.getRank())
			return AMOUNT;
		if (columnNum == AMOUNT_REMAINING.getRank())
			return AMOUNT_REMAINING;
		if (columnNum == TRANSAC_DATE.getRank())
			return TRANSAC_DATE;
		if (columnNum == SECURED_DATE.getRank())
			return SECURED_DATE;
		if (columnNum == RESPONSE.getRank())
			return RESPONSE;	
		if (columnNum == COMMENT.getRank())
			return COMMENT;	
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
	 * Only NEW reaches the default branch, so -1 does not apply to any ranked column.
	 */
	@Override
	public int getColumnWidth() {
		switch(this){
		case CLEARED		: return 20;
		case VALUE_DATE		: return 85;
		case TRANSAC_NUM	: return 70;
		case CUST_NAME		: return 120;
		case PMODE 			: return 90;
		case AMOUNT 		: return 80;
		case AMOUNT_REMAINING: return 80;		
		case TRANSAC_DATE 	: return 95;
		case SECURED_DATE	: return 95;
		case RESPONSE		: return 50;			
		case COMMENT		: return 150;

		default				: return -1;
		}	
	}

	@Override
	public int getColumnStyle() {
		switch(this){
		case CLEARED		: return SWT.LEFT;
		case VALUE_DATE		: return SWT.CENTER;
		case TRANSAC_NUM	: return SWT.CENTER;
		case CUST_NAME		: return SWT.LEFT;
		case PMODE 			: return SWT.CENTER;
		case AMOUNT 		: return SWT.RIGHT;
		case AMOUNT_REMAINING: return SWT.RIGHT;
		case TRANSAC_DATE 	: return SWT.CENTER;
		case SECURED_DATE	: return SWT.CENTER;
		case RESPONSE		: return SWT.LEFT;
		case COMMENT		: return SWT.LEFT;

		default				: return SWT.NONE;
		}
	}

	/**
	 * Zero-based column position read by init(int) and getColumnHeader; a new column needs the
	 * next rank here, a branch in both init methods and a larger totalColumn.
	 */
	@Override
	public int getRank() {
		switch(this){
		case CLEARED		: return 0;
		case VALUE_DATE		: return 1;
		case TRANSAC_NUM	: return 2;
		case CUST_NAME		: return 3;
		case PMODE 			: return 4;
		case AMOUNT 		: return 5;
		case AMOUNT_REMAINING: return 6;
		case TRANSAC_DATE 	: return 7;
		case SECURED_DATE	: return 8;
		case RESPONSE		: return 9;
		case COMMENT		: return 10;

		default				: return -1;
		}
		
	}

	/**
	 * Every constant returns null here and from getCellModifier, so this descriptor supplies no
	 * editing for any column.
	 */
	@Override
	public CellEditor getCellEditor(Table table) {
		switch(this){
		
		default				: return null;
		}
		
	}

	@Override
	public ICellModifier getCellModifier() {
		switch(this){

		default				: return null;
		}
		
	}

	/**
	 * The viewer column index is turned into a constant through init(int), so the provider is
	 * bound to that column; an index outside 0 to 10 gives a provider bound to NEW.
	 */
	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int ColIndex) {
		return new DlgOrderPropertyCellLabelProvider(viewer, init(ColIndex));
	}

	/**
	 * Fills headers in rank order: index 0 gives "C", index 1 "Value Date", and so on up to
	 * "Comment" at index 10.
	 */
	@Override
	public String[] getColumnHeader() {
		
		String [] s = new String[getTotalColumn()]; 
		
		for (int i=0; i<getTotalColumn(); i++)
			s[i] = init(i).getColumnName();
			
		return s;
	}
	
}
