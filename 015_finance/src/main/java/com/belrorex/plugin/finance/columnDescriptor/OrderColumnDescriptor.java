/*
 * Describes the columns of an order table for the navTable framework. Each constant has a header
 * label, and switches give it a property path, width, SWT alignment and display rank. init(String)
 * and init(int) map a label or a column index back to a constant. getColumnHeader and
 * getCellLabelProvider go through init(int), so a column's index is the rank of its constant. NEW
 * stands for anything unmatched.
 */
package com.belrorex.plugin.finance.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.plugin.finance.reglement.table.OrderCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

/**
 * STATUS is declared last but ranked 1, just after CLEARED, so declaration order does not give
 * display order.
 */
public enum OrderColumnDescriptor implements IColumnDescriptor {
	NEW("--"),
	CLEARED("C"),
	BOOK_DATE("Date"),
	ORDER_ID("Order N°"),
	CUST_NAME("Customer"),
	ORDER_DESC("Description"),
	PRICE_TTC("TTC"),
	AMOUNT_DUE("Amount Due"),
	SALES_REP("SalesRep"),
	P_TERM("Payment Term"),
	STATUS("Status");
	
	String columnName;
	/**
	 * Has to equal the count of ranks, 0 to 9, since getColumnHeader fills one slot per index
	 * through init.
	 */
	int totalColumn = 10; // attention si changement
	
	OrderColumnDescriptor(String _column){
		columnName = _column;
	}
	
	public String getColumnName() {
		return columnName;
	}

	public int getTotalColumn() {
		return totalColumn;
	}
	
	/**
	 * CLEARED, like NEW, gets an empty path.
	 */
	public String getTableColumnName(){
		switch (this) {
		case CLEARED:
			return "";
		case BOOK_DATE:
			return "bookDate";
		case ORDER_ID:
			return "orderId";
		case CUST_NAME:
			return "acc.name";
		case ORDER_DESC:
			return "name";
		case PRICE_TTC:
			return "totalPriceTtc";
		case AMOUNT_DUE:
			return "amountDue";
		case SALES_REP:
			return "sr.userId";
		case P_TERM:
			return "pTerm.name";
		case STATUS:
			return "status.name";
		default:
			return "";
		}
	}
	
	
	/**
	 * Exact, case-sensitive label match: "C" gives CLEARED, while "--" or an unknown label gives
	 * NEW. A null label throws NullPointerException.
	 */
	@Override
	public OrderColumnDescriptor init(String name) {
		if (name.equals(CLEARED.getColumnName())) {
			return CLEARED;
		}else if (name.equals(BOOK_DATE.getColumnName())) {
			return BOOK_DATE;
		}else if (name.equals(ORDER_ID.getColumnName())) {
			return ORDER_ID;
		}else if (name.equals(CUST_NAME.getColumnName())) {
			return CUST_NAME;
		}else if (name.equals(ORDER_DESC.getColumnName())) {
			return ORDER_DESC;
		}else if (name.equals(PRICE_TTC.getColumnName())) {
			return PRICE_TTC;
		}else if (name.equals(AMOUNT_DUE.getColumnName())) {
			return AMOUNT_DUE;
		}else if (name.equals(SALES_REP.getColumnName())) {
			return SALES_REP;
		}else if (name.equals(P_TERM.getColumnName())) {
			return P_TERM;
		}else if (name.equals(STATUS.getColumnName())) {
			return STATUS;
		}else {
			return NEW;
		}
	}

	/**
	 * Index 0 gives CLEARED, 1 STATUS and 2 BOOK_DATE; indexes outside 0 to 9 give NEW.
	 */
	@Override
	public OrderColumnDescriptor init(int columnNum) {
		if (columnNum == CLEARED.getRank()) {
			return CLEARED;
		}else if (columnNum == BOOK_DATE.getRank()) {
			return BOOK_DATE;
		}else if (columnNum == ORDER_ID.getRank()) {
			return ORDER_ID;
		}else if (columnNum == CUST_NAME.getRank()) {
			return CUST_NAME;
		}else if (columnNum == ORDER_DESC.getRank()) {
			return ORDER_DESC;
		}else if (columnNum == PRICE_TTC.getRank()) {
			return PRICE_TTC;
		}else if (columnNum == AMOUNT_DUE.getRank()) {
			return AMOUNT_DUE;
		}else if (columnNum == SALES_REP.getRank()) {
			return SALES_REP;
		}else if (columnNum == P_TERM.getRank()) {
			return P_TERM;
		}else if (columnNum == STATUS.getRank()) {
			return STATUS;
		}else {
			return NEW;
		}
	}
	
	/**
	 * CLEARED is the narrowest at 20; NEW gets -1.
	 */
	public int getColumnWidth(){
		switch (this) {
		case CLEARED:
			return 20;
		case BOOK_DATE:
			return 100;	
		case ORDER_ID:
			return 70;	
		case CUST_NAME:
			return 230;	
		case ORDER_DESC:
			return 230;
		case PRICE_TTC:
			return 90;
		case AMOUNT_DUE:
			return 90;
		case SALES_REP:
			return 100;
		case P_TERM:
			return 90;
		case STATUS:
			return 110;
		default:
			return -1;
		}
	}
	
	public int getColumnStyle(){
		switch (this) {
		case CLEARED:
			return SWT.LEFT;
		case BOOK_DATE:
			return SWT.CENTER;	
		case ORDER_ID:
			return SWT.CENTER;	
		case CUST_NAME:
			return SWT.LEFT;	
		case ORDER_DESC:
			return SWT.LEFT;
		case PRICE_TTC:
			return SWT.RIGHT;
		case AMOUNT_DUE:
			return SWT.RIGHT;
		case SALES_REP:
			return SWT.CENTER;
		case P_TERM:
			return SWT.CENTER;
		case STATUS:
			return SWT.CENTER;
		default:
			return SWT.NONE;
		}
	}
	
	/**
	 * Ranks 0 to 9 each occur once; any change here moves both the header and the label provider
	 * of that column.
	 */
	public int getRank() {
		switch (this) {
		case CLEARED:
			return 0;
		case BOOK_DATE:
			return 2;
		case ORDER_ID:
			return 3;
		case CUST_NAME:
			return 4;	
		case ORDER_DESC:
			return 5;	
		case PRICE_TTC:
			return 6;	
		case AMOUNT_DUE:
			return 7;
		case SALES_REP:
			return 8;
		case P_TERM:
			return 9;
		case STATUS:
			return 1;	
		default:
			return -1;
		}
	}

	/**
	 * Null for every constant, as is the cell modifier, so no cell can be edited.
	 */
	public CellEditor getCellEditor(Table table){
		return null;}
	
	/**
	 * Resolves the view index by rank, so column 1 gets a provider for STATUS.
	 */
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int colIndex){
		return new OrderCellLabelProvider(viewer, this.init(colIndex));
	}
	
	public ICellModifier getCellModifier(){
		return null;
	}
	
	/**
	 * Headers come out as "C", "Status", "Date", "Order N°", "Customer", "Description", "TTC",
	 * "Amount Due", "SalesRep", "Payment Term".
	 */
	public String[] getColumnHeader(){
		String[] s = new String[this.getTotalColumn()];
		for (int i = 0 ; i < this.getTotalColumn() ; i++){
			s[i] = this.init(i).getColumnName();
		}
		return s;
	}
}
