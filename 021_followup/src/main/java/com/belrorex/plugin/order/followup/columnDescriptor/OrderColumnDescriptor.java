/*
 * Describes the fifteen columns of an order table, plus NEW for no column. Each constant holds a
 * header label, a dotted property name, a width, an SWT alignment and a rank that acts as the
 * column index. init(int) finds a constant by comparing an index with getRank, and both
 * getColumnHeader and getCellLabelProvider go through it. Ranks, not declaration order, therefore
 * set the header order. Unmatched lookups fall back to NEW, an empty string, -1 or SWT.NULL.
 */
package com.belrorex.plugin.order.followup.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.plugin.order.followup.table.OrderCellLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum OrderColumnDescriptor implements IColumnDescriptor {
	NEW ("--"),
	BOOK_DATE ("Date"),
	ORDER_ID ("Order N°"),
	CUST_NAME ("Customer"),
	ORDER_DESC ("Description"),
	PRICE_TTC ("TTC"),
	PRICE_HT ("HT"),
	MARGIN ("Margin"),
	POURCENT_MARGIN ("% Margin"),
	SALES_REP ("SalesRep"),
	P_MODE ("Payment Mode"),
	P_TERM ("Payment Term"),
	P_DELAY ("Payment Delay"),
	P_TRIGGER ("Payment Trigger"),
	/**
	 * Declared near the end but ranked 2 in getRank, so it is the third header.
	 */
	STATUS ("Status"),
	ACC_OWNER ("Acc Owner");
	
	/**
	 * Header label, and the key init(String) compares against.
	 */
	String columnName;
	/**
	 * Sets how many entries getColumnHeader builds. With 15, ranks 0 to 14 get a header.
	 */
	int totalColumn = 15 ;
	   
	   private OrderColumnDescriptor(String _column) {
		   columnName = _column;		   
	   }
	   
	   public String getColumnName() {
		   return columnName;
	   }
	   
	   public int getTotalColumn() {
		   return totalColumn;
	   }
	   
	   /**
	    * Order fields such as orderId and bookDate are plain names, while related data uses dotted
	    * paths such as acc.name. MARGIN, POURCENT_MARGIN and NEW return an empty string.
	    */
	   public String getTableColumnName() {
		   switch (this) {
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
		   case PRICE_HT:
			   return "customerPrice";
		   case MARGIN:
			   return "";
		   case POURCENT_MARGIN:
			   return "";
		   case SALES_REP:
			   return "sr.userId";
		   case P_MODE:
			   return "pMode.name";
		   case P_TERM:
			   return "pTerm.name";
		   case P_DELAY:
			   return "pDelay.name";
		   case P_TRIGGER:
			   return "pTrigger.name";
		   case STATUS:
			   return "status.name";
		   case ACC_OWNER:
			   return "accOwner.login";
		   default :
			   return "";
		   }
	   }
	   
	   /**
	    * Exact, case-sensitive label match, so "Status" gives STATUS here. Unknown labels, "--"
	    * included, return NEW. A null argument throws NullPointerException.
	    */
	   @Override
	   public OrderColumnDescriptor init(String _columnName) {
		   if (_columnName.equals(BOOK_DATE.getColumnName())) {
			   return BOOK_DATE;
		   } else if (_columnName.equals(ORDER_ID.getColumnName())){
			   return ORDER_ID;
		   } else if (_columnName.equals(CUST_NAME.getColumnName())){
			   return CUST_NAME;
		   } else if (_columnName.equals(ORDER_DESC.getColumnName())){
			   return ORDER_DESC;
		   } else if (_columnName.equals(PRICE_TTC.getColumnName())){
			   return PRICE_TTC;
		   } else if (_columnName.equals(PRICE_HT.getColumnName())){
			   return PRICE_HT;
		   } else if (_columnName.equals(MARGIN.getColumnName())){
			   return MARGIN;
		   } else if (_columnName.equals(POURCENT_MARGIN.getColumnName())){
			   return POURCENT_MARGIN;
		   } else if (_columnName.equals(SALES_REP.getColumnName())){
			   return SALES_REP;
		   } else if (_columnName.equals(P_MODE.getColumnName())){
			   return P_MODE;
		   } else if (_columnName.equals(P_TERM.getColumnName())){
			   return P_TERM;
		   } else if (_columnName.equals(P_DELAY.getColumnName())){
			   return P_DELAY;
		   } else if (_columnName.equals(P_TRIGGER.getColumnName())){
			   return P_TRIGGER;
		   } else if (_columnName.equals(STATUS.getColumnName())){
			   return STATUS;
		   } else if (_columnName.equals(ACC_OWNER.getColumnName())){
			   return ACC_OWNER;
		   } 
		   return NEW;
	   }

	   /**
	    * The checks run in declaration order, but ranks are unique, so order does not matter: 2
	    * passes CUST_NAME (rank 3) and reaches STATUS. Indexes outside 0 to 14 return NEW.
	    */
	   @Override
	public OrderColumnDescriptor init(int columnNum) {
		   if( (columnNum == BOOK_DATE.getRank()) ) {
			   return BOOK_DATE;
		   } else if (columnNum == ORDER_ID.getRank() ) {
			   return ORDER_ID;
		   } else if( (columnNum == CUST_NAME.getRank()) ) {
			   return CUST_NAME;
		   } else if (columnNum == ORDER_DESC.getRank() ) {
			   return ORDER_DESC;
		   } else if (columnNum == PRICE_TTC.getRank() ) {
			   return PRICE_TTC;
		   } else if( (columnNum == PRICE_HT.getRank()) ) {
			   return PRICE_HT;
		   } else if (columnNum == MARGIN.getRank() ) {
			   return MARGIN;
		   } else if (columnNum == POURCENT_MARGIN.getRank() ) {
			   return POURCENT_MARGIN;
		   } else if( (columnNum == SALES_REP.getRank()) ) {
			   return SALES_REP;
		   } else if (columnNum == P_MODE.getRank() ) {
			   return P_MODE;
		   } else if (columnNum == P_TERM.getRank() ) {
			   return P_TERM;
		   } else if( (columnNum == P_DELAY.getRank()) ) {
			   return P_DELAY;
		   } else if (columnNum == P_TRIGGER.getRank() ) {
			   return P_TRIGGER;
		   } else if (columnNum == STATUS.getRank() ) {
			   return STATUS;
		   } else if (columnNum == ACC_OWNER.getRank() ) {
			   return ACC_OWNER;
		   }
		   return NEW;
	}

	/**
	 * Per-column width. NEW gets -1.
	 */
	public int getColumnWidth() {
		   switch(this) {
		   case BOOK_DATE:
			   return 100;
		   case ORDER_ID:
			   return 70;
		   case CUST_NAME:
			   return 160;
		   case ORDER_DESC:
			   return 140;
		   case PRICE_TTC:
			   return 70;
		   case PRICE_HT:
			   return 70;
		   case MARGIN:
			   return 70;
		   case POURCENT_MARGIN:
			   return 70;
		   case SALES_REP:
			   return 80;
		   case P_MODE:
			   return 90;
		   case P_TERM:
			   return 70;
		   case P_DELAY:
			   return 90;
		   case P_TRIGGER:
			   return 100;
		   case STATUS:
			   return 90;
		   case ACC_OWNER:
			   return 80;
		   default:
			   return -1;
		   }
	}

	/**
	 * Amounts and MARGIN are right-aligned, customer name and description left-aligned, and the
	 * rest centered. NEW gets SWT.NULL.
	 */
	public int getColumnStyle() {
		   switch(this) {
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
		   case PRICE_HT:
			   return SWT.RIGHT;
		   case MARGIN:
			   return SWT.RIGHT;
		   case POURCENT_MARGIN:
			   return SWT.CENTER;
		   case SALES_REP:
			   return SWT.CENTER;
		   case P_MODE:
			   return SWT.CENTER;
		   case P_TERM:
			   return SWT.CENTER;
		   case P_DELAY:
			   return SWT.CENTER;
		   case P_TRIGGER:
			   return SWT.CENTER;
		   case STATUS:
			   return SWT.CENTER;
		   case ACC_OWNER:
			   return SWT.CENTER;
		   default:
			   return SWT.NULL;
		   }
	}

	/**
	 * Ranks 0 to 14 are each used once, but not in declaration order: STATUS takes 2 and ACC_OWNER
	 * takes 10, so ordinal() cannot replace rank. Changing a value here moves the column in the
	 * headers and the label providers together.
	 */
	public int getRank() {
		   switch(this) {
		   case BOOK_DATE:
			   return 0;
		   case ORDER_ID:
			   return 1;
		   case CUST_NAME:
			   return 3;
		   case ORDER_DESC:
			   return 4;
		   case PRICE_TTC:
			   return 5;
		   case PRICE_HT:
			   return 6;
		   case MARGIN:
			   return 7;
		   case POURCENT_MARGIN:
			   return 8;
		   case SALES_REP:
			   return 9;
		   case P_MODE:
			   return 11;
		   case P_TERM:
			   return 12;
		   case P_DELAY:
			   return 13;
		   case P_TRIGGER:
			   return 14;
		   case STATUS:
			   return 2;
		   case ACC_OWNER:
			   return 10;
		   default:
			   return -1;
		   }
	}

	/**
	 * No editor is supplied for any column.
	 */
	@Override
	public CellEditor getCellEditor(Table table) {
		return null;
	}

	/**
	 * Resolves the column from colIndex, not from this constant. An unmatched index gives NEW to
	 * the provider.
	 */
	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int colIndex) {
		return new OrderCellLabelProvider(viewer, init(colIndex));
	}

	/**
	 * No cell modifier is supplied.
	 */
	@Override
	public ICellModifier getCellModifier() {
		return null;
	}

	@Override
	public String[] getColumnHeader() {
		// Follows rank order, so the result begins "Date", "Order N°", "Status", "Customer". It
		// has totalColumn entries, 15 here.
		String s[] = new String[getTotalColumn()];
		for (int i = 0; i < getTotalColumn(); i++) {
			s[i] = init(i).getColumnName();
		}
		return s;
	}
}
