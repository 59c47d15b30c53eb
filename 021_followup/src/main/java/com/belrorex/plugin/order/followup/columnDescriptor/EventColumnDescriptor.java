/*
 * Describes the sixteen columns of an event table, plus NEW, which stands for no column. Each
 * constant carries a header label, a dotted property name, a width, an SWT alignment and a rank,
 * and the rank is the column index. init(int) turns an index back into a constant by comparing it
 * with getRank. getColumnHeader and getCellLabelProvider both go through init(int), so getRank
 * alone decides where each column sits. init(String) does the same lookup from a header label.
 * Every lookup and switch falls back to NEW, an empty string, -1 or SWT.NULL when nothing matches.
 */
package com.belrorex.plugin.order.followup.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.plugin.order.followup.table.EventCellLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum EventColumnDescriptor implements IColumnDescriptor {
	NEW ("--"),
	EVENT_DATE ("Date"),
	ORDER_ID ("Order N°"),
	OSTATUS ("O. Status"),
	CUST_NAME ("Customer"),
	EVENT_TITLE ("Status"),
	PRICE_TTC ("TTC"),
	PRICE_HT ("HT"),
	MARGIN ("Margin"),
	POURCENT_MARGIN ("% Margin"),
	SALES_REP ("SalesRep"),
	ACC_OWNER ("Acc Owner"),
	P_MODE ("Payment Mode"),
	P_TERM ("Payment Term"),
	P_DELAY ("Payment Delay"),
	P_TRIGGER ("Payment Trigger"),
	OWNER ("Owner");
	
	/**
	 * Header label shown for the column; init(String) matches against it, so labels must stay
	 * distinct across constants.
	 */
	String columnName;
	/**
	 * Each constant holds its own copy set to 16. getColumnHeader builds exactly this many
	 * entries, for ranks 0 to 15, so this value must change whenever a rank is added or removed.
	 */
	int totalColumn = 16 ;
	   
	   private EventColumnDescriptor(String _column) {
		   columnName = _column;		   
	   }
	   
	   public String getColumnName() {
		   return columnName;
	   }
	   
	   public int getTotalColumn() {
		   return totalColumn;
	   }
	   
	   /**
	    * Dotted names such as oOrder.orderId reach into related objects. MARGIN and
	    * POURCENT_MARGIN have no name and return an empty string, as NEW does through default.
	    */
	   public String getTableColumnName() {
		   switch (this) {
		   case EVENT_DATE:
			   return "createdDate";
		   case ORDER_ID:
			   return "oOrder.orderId";
		   case OSTATUS:
			   return "cStatut.orderStatutId";
		   case CUST_NAME:
			   return "acc.name";
		   case EVENT_TITLE:
			   return "name";
		   case PRICE_TTC:
			   return "oOrder.totalPriceTtc";
		   case PRICE_HT:
			   return "oOrder.customerPrice";
		   case MARGIN:
			   return "";
		   case POURCENT_MARGIN:
			   return "";
		   case SALES_REP:
			   return "sRep.userId";
		   case ACC_OWNER:
			   return "accOwner.login";
		   case P_MODE:
			   return "pMode.name";
		   case P_TERM:
			   return "pTerm.name";
		   case P_DELAY:
			   return "pDelay.name";
		   case P_TRIGGER:
			   return "pTri.name";
		   case OWNER:
			   return "eventUserOwner.userId";
		   default:
			   return "";
		   }
	   }
	   
	   /**
	    * Matches the label exactly and with case, so "O. Status" gives OSTATUS and "Status" gives
	    * EVENT_TITLE. Since labels are distinct, the branch order does not change the result. Any
	    * other label, "--" included, returns NEW. A null argument throws NullPointerException,
	    * because equals is called on it. This is an instance method, so any constant can be used
	    * to call it.
	    */
	   @Override
	   public EventColumnDescriptor init(String _columnName) {
		   if (_columnName.equals(EVENT_DATE.getColumnName())) {
			   return EVENT_DATE;
		   } else if (_columnName.equals(ORDER_ID.getColumnName())) {
			   return ORDER_ID;
		   } else if (_columnName.equals(OSTATUS.getColumnName())) {
			   return OSTATUS;
		   } else if (_columnName.equals(CUST_NAME.getColumnName())) {
			   return CUST_NAME;
		   } else if (_columnName.equals(EVENT_TITLE.getColumnName())) {
			   return EVENT_TITLE;
		   } else if (_columnName.equals(PRICE_TTC.getColumnName())) {
			   return PRICE_TTC;
		   } else if (_columnName.equals(PRICE_HT.getColumnName())) {
			   return PRICE_HT;
		   } else if (_columnName.equals(MARGIN.getColumnName())) {
			   return MARGIN;
		   } else if (_columnName.equals(POURCENT_MARGIN.getColumnName())) {
			   return POURCENT_MARGIN;
		   } else if (_columnName.equals(SALES_REP.getColumnName())) {
			   return SALES_REP;
		   } else if (_columnName.equals(P_MODE.getColumnName())) {
			   return P_MODE;
		   } else if (_columnName.equals(P_TERM.getColumnName())) {
			   return P_TERM;
		   } else if (_columnName.equals(P_DELAY.getColumnName())) {
			   return P_DELAY;
		   } else if (_columnName.equals(P_TRIGGER.getColumnName())) {
			   return P_TRIGGER;
		   } else if (_columnName.equals(OWNER.getColumnName())) {
			   return OWNER;
		   } else if (_columnName.equals(ACC_OWNER.getColumnName())) {
			   return ACC_OWNER;
		   } 
		   return NEW;
	   }

	   /**
	    * Returns the constant whose getRank equals the index; for example, 4 gives EVENT_TITLE.
	    * Indexes outside 0 to 15 return NEW, and so does -1, since NEW's rank is never compared.
	    */
	   @Override
	public EventColumnDescriptor init(int columnNum) {
		   if( (columnNum == EVENT_DATE.getRank()) ) {
			   return EVENT_DATE;
		   } else if (columnNum == ORDER_ID.getRank() ) {
			   return ORDER_ID;
		   } else if (columnNum == OSTATUS.getRank() ) {
			   return OSTATUS;
		   } else if (columnNum == CUST_NAME.getRank() ) {
			   return CUST_NAME;
		   } else if (columnNum == EVENT_TITLE.getRank() ) {
			   return EVENT_TITLE;
		   } else if (columnNum == PRICE_TTC.getRank() ) {
			   return PRICE_TTC;
		   } else if (columnNum == PRICE_HT.getRank() ) {
			   return PRICE_HT;
		   } else if (columnNum == MARGIN.getRank() ) {
			   return MARGIN;
		   } else if (columnNum == POURCENT_MARGIN.getRank() ) {
			   return POURCENT_MARGIN;
		   } else if (columnNum == SALES_REP.getRank() ) {
			   return SALES_REP;
		   } else if (columnNum == P_MODE.getRank() ) {
			   return P_MODE;
		   } else if (columnNum == P_TERM.getRank() ) {
			   return P_TERM;
		   } else if (columnNum == P_DELAY.getRank() ) {
			   return P_DELAY;
		   } else if (columnNum == P_TRIGGER.getRank() ) {
			   return P_TRIGGER;
		   } else if (columnNum == OWNER.getRank() ) {
			   return OWNER;
		   } else if (columnNum == ACC_OWNER.getRank() ) {
			   return ACC_OWNER;
		   } 
		   return NEW;
	}

	/**
	 * Per-column width. NEW, which is not a real column, gets -1.
	 */
	public int getColumnWidth() {
		   switch(this) {
		   case EVENT_DATE:
			   return 100;
		   case ORDER_ID:
			   return 60;
		   case OSTATUS:
			   return 90;
		   case CUST_NAME:
			   return 130;
		   case EVENT_TITLE:
			   return 150;
		   case PRICE_TTC:
			   return 65;
		   case PRICE_HT:
			   return 65;
		   case MARGIN:
			   return 65;
		   case POURCENT_MARGIN:
			   return 65;
		   case SALES_REP:
			   return 65;
		   case ACC_OWNER:
			   return 65;
		   case P_MODE:
			   return 90;
		   case P_TERM:
			   return 70;
		   case P_DELAY:
			   return 90;
		   case P_TRIGGER:
			   return 90;
		   case OWNER:
			   return 60;
		   default:
			   return -1;
		   }
	}

	/**
	 * Amounts and MARGIN are right-aligned, customer name and event title left-aligned, and the
	 * rest centered. NEW gets SWT.NULL.
	 */
	public int getColumnStyle() {
		   switch(this) {
		   case EVENT_DATE:
			   return SWT.CENTER;
		   case ORDER_ID:
			   return SWT.CENTER;
		   case OSTATUS:
			   return SWT.CENTER;
		   case CUST_NAME:
			   return SWT.LEFT;
		   case EVENT_TITLE:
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
		   case ACC_OWNER:
			   return SWT.CENTER;
		   case P_MODE:
			   return SWT.CENTER;
		   case P_TERM:
			   return SWT.CENTER;
		   case P_DELAY:
			   return SWT.CENTER;
		   case P_TRIGGER:
			   return SWT.CENTER;
		   case OWNER:
			   return SWT.CENTER;
		   default:
			   return SWT.NULL;
		   }
	}

	/**
	 * Zero-based column position, and the only place ranks are defined. Here ranks follow
	 * declaration order, with rank equal to ordinal() minus one, but init(int) and getColumnHeader
	 * read only this switch. Ranks 0 to 15 must each be used once, or a header slot repeats a
	 * column or falls to "--".
	 */
	public int getRank() {
		   switch(this) {
		   case EVENT_DATE:
			   return 0;
		   case ORDER_ID:
			   return 1;
		   case OSTATUS:
			   return 2;
		   case CUST_NAME:
			   return 3;
		   case EVENT_TITLE:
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
		   case ACC_OWNER:
			   return 10;
		   case P_MODE:
			   return 11;
		   case P_TERM:
			   return 12;
		   case P_DELAY:
			   return 13;
		   case P_TRIGGER:
			   return 14;
		   case OWNER:
			   return 15;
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
	 * The column comes from colIndex through init(int), not from this constant, so the provider
	 * depends only on the index. An unmatched index hands NEW to the provider.
	 */
	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int colIndex) {
		return new EventCellLabelProvider(viewer, init(colIndex));
	}

	/**
	 * No cell modifier is supplied, consistent with the null editor.
	 */
	@Override
	public ICellModifier getCellModifier() {
		return null;
	}

	@Override
	public String[] getColumnHeader() {
		// Entry i holds the label of the rank-i column, so s[2] is "O. Status". The length comes
		// from totalColumn, not from the count of constants.
		String s[] = new String[getTotalColumn()];
		for (int i = 0; i < getTotalColumn(); i++) {
			s[i] = init(i).getColumnName();
		}
		return s;
	}

}
