/*
 * Describes the twelve columns of the quotes follow-up table. Each constant carries its header
 * text, and switch methods give its table column name, width, alignment and rank. The rank is the
 * column index: init(int) maps an index back to a constant, and getColumnHeader and
 * getCellLabelProvider use that to place headers and build one label provider per column. An index
 * or header text that matches no column yields NEW.
 */
package com.belrorex.plugin.order.followup.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.plugin.order.followup.table.QuoteCellLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

/**
 * Column set for the quotes follow-up table, laid out like the order descriptor. NEW is the
 * fallback: rank -1, width -1, style SWT.NULL, empty table column name.
 */
public enum QuoteColumnDescriptor implements IColumnDescriptor {
	NEW ("--"),
	CREA_DATE ("Date"),
	ORDER_ID ("Order N°"),
	STATUS ("Status"),
	CUST_NAME ("Customer"),
	ORDER_DESC ("Description"),
	PRICE_TTC ("TTC"),
	SALES_REP ("SalesRep"),
	ACC_OWNER ("Acc Owner"),
	P_MODE ("Payment Mode"),
	P_TERM ("Payment Term"),
	P_DELAY ("Payment Delay"),
	P_TRIGGER ("Payment Trigger");

	String columnName;
	/**
	 * Must equal the number of ranked constants, which hold ranks 0 to 11. getColumnHeader sizes
	 * its array by this value and asks init for each index, so a larger value would fill the extra
	 * slots with NEW's "--".
	 */
	int totalColumn = 12;

	private QuoteColumnDescriptor(String _column) {
		columnName = _column;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getTotalColumn() {
		return totalColumn;
	}

	/**
	 * Dotted values such as status.name reach a field of a related object. NEW gives an empty
	 * string.
	 */
	public String getTableColumnName() {
		switch (this) {
		case CREA_DATE:
			return "createdDate";
		case ORDER_ID:
			return "orderId";
		case STATUS:
			return "status.name";
		case CUST_NAME:
			return "acc.name";
		case ORDER_DESC:
			return "name";
		case PRICE_TTC:
			return "totalPriceTtc";
		case SALES_REP:
			return "sr.userId";
		case ACC_OWNER:
			return "accOwner.login";
		case P_MODE:
			return "pMode.name";
		case P_TERM:
			return "pTerm.name";
		case P_DELAY:
			return "pDelay.name";
		case P_TRIGGER:
			return "pTrigger.name";
		default:
			return "";
		}
	}

	/**
	 * Matches the header text exactly, so "Customer" gives CUST_NAME. NEW is skipped in the search
	 * but is still the fallback, so any unknown text gives NEW.
	 */
	@Override
	public QuoteColumnDescriptor init(String _columnName) {
		for (QuoteColumnDescriptor c : values())
			if (c != NEW && c.getColumnName().equals(_columnName))
				return c;
		return NEW;
	}

	/**
	 * Linear search by rank: init(5) gives PRICE_TTC. An index of -1 gives NEW, the only constant
	 * of that rank, and 12 also gives NEW because no constant has that rank.
	 */
	@Override
	public QuoteColumnDescriptor init(int columnNum) {
		for (QuoteColumnDescriptor c : values())
			if (c.getRank() == columnNum)
				return c;
		return NEW;
	}

	public int getColumnWidth() {
		switch (this) {
		case CREA_DATE:
			return 100;
		case ORDER_ID:
			return 70;
		case STATUS:
			return 90;
		case CUST_NAME:
			return 160;
		case ORDER_DESC:
			return 140;
		case PRICE_TTC:
			return 70;
		case SALES_REP:
			return 80;
		case ACC_OWNER:
			return 80;
		case P_MODE:
			return 90;
		case P_TERM:
			return 70;
		case P_DELAY:
			return 90;
		case P_TRIGGER:
			return 100;
		default:
			return -1;
		}
	}

	public int getColumnStyle() {
		switch (this) {
		case CREA_DATE:
			return SWT.CENTER;
		case ORDER_ID:
			return SWT.CENTER;
		case STATUS:
			return SWT.CENTER;
		case CUST_NAME:
			return SWT.LEFT;
		case ORDER_DESC:
			return SWT.LEFT;
		case PRICE_TTC:
			return SWT.RIGHT;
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
		default:
			return SWT.NULL;
		}
	}

	public int getRank() {
		switch (this) {
		case CREA_DATE:
			return 0;
		case ORDER_ID:
			return 1;
		case STATUS:
			return 2;
		case CUST_NAME:
			return 3;
		case ORDER_DESC:
			return 4;
		case PRICE_TTC:
			return 5;
		case SALES_REP:
			return 6;
		case ACC_OWNER:
			return 7;
		case P_MODE:
			return 8;
		case P_TERM:
			return 9;
		case P_DELAY:
			return 10;
		case P_TRIGGER:
			return 11;
		default:
			return -1;
		}
	}

	@Override
	public CellEditor getCellEditor(Table table) {
		return null;
	}

	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int colIndex) {
		// colIndex goes through init(int), so the provider gets the constant of that rank, or NEW
		// for an index outside 0 to 11.
		return new QuoteCellLabelProvider(viewer, init(colIndex));
	}

	@Override
	public ICellModifier getCellModifier() {
		return null;
	}

	@Override
	public String[] getColumnHeader() {
		// Slot 5 gets init(5).getColumnName(), which is "TTC". The array runs from "Date" to
		// "Payment Trigger" in rank order.
		String s[] = new String[getTotalColumn()];
		for (int i = 0; i < getTotalColumn(); i++) {
			s[i] = init(i).getColumnName();
		}
		return s;
	}
}
