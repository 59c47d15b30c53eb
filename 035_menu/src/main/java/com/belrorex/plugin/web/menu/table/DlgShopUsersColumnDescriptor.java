/*
 * Describes the ten columns of the shop users table plus the NEW placeholder, giving each its
 * header, rank, width, alignment, search key and label provider. Rank is the column index. Both
 * init methods translate a header name or an index back to a constant, falling back to NEW when
 * nothing matches. getColumnHeader and getCellLabelProvider build on init(int), so the getRank
 * switch sets the column order everywhere. NEW has no rank, width or style and renders empty
 * cells.
 */
package com.belrorex.plugin.web.menu.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum DlgShopUsersColumnDescriptor implements IColumnDescriptor {
	
	NEW    			("--"),
	EMAIL  			("Email"),
	FIRST_NAME  	("First Name"),
	LAST_NAME 		("Last Name"),
	CUST_NAME		("Company Name"),
	STREET			("Address"),
	POSTAL_CODE		("Postal Code"),
	CITY			("City"),
	BLOCKED			("Blocked"),
	BLACKLISTED		("Blacklisted"),
	DELETED			("Deleted");

	String columnName;
	/**
	 * Held per constant but always 10, covering ranks 0 to 9 and excluding NEW; it sizes the
	 * header array.
	 */
	int totalColumn = 10;

	DlgShopUsersColumnDescriptor(String _column) {
		this.columnName = _column;
	}

	/**
	 * An instance method, so callers need some constant to reach it; a null name throws
	 * NullPointerException at the first equals.
	 */
	@Override
	public DlgShopUsersColumnDescriptor init(String _columnName) {
		if (_columnName.equals(EMAIL.getColumnName()))
			return EMAIL;

		if (_columnName.equals(FIRST_NAME.getColumnName()))
			return FIRST_NAME;

		if (_columnName.equals(LAST_NAME.getColumnName()))
			return LAST_NAME;

		if (_columnName.equals(CUST_NAME.getColumnName()))
			return CUST_NAME;

		if (_columnName.equals(STREET.getColumnName()))
			return STREET;

		if (_columnName.equals(POSTAL_CODE.getColumnName()))
			return POSTAL_CODE;

		if (_columnName.equals(CITY.getColumnName()))
			return CITY;

		if (_columnName.equals(BLOCKED.getColumnName()))
			return BLOCKED;

		if (_columnName.equals(BLACKLISTED.getColumnName()))
			return BLACKLISTED;

		if (_columnName.equals(DELETED.getColumnName()))
			return DELETED;

		// Unmatched names, including "--" itself, map to NEW.
		return NEW;
	}

	/**
	 * For example, init(3) returns CUST_NAME; any index outside 0 to 9 returns NEW.
	 */
	@Override
	public DlgShopUsersColumnDescriptor init(int columnNum) {
		if (columnNum == EMAIL.getRank())
			return EMAIL;

		if (columnNum == FIRST_NAME.getRank())
			return FIRST_NAME;

		if (columnNum == LAST_NAME.getRank())
			return LAST_NAME;

		if (columnNum == CUST_NAME.getRank())
			return CUST_NAME;

		if (columnNum == STREET.getRank())
			return STREET;

		if (columnNum == POSTAL_CODE.getRank())
			return POSTAL_CODE;

		if (columnNum == CITY.getRank())
			return CITY;

		if (columnNum == BLOCKED.getRank())
			return BLOCKED;

		if (columnNum == BLACKLISTED.getRank())
			return BLACKLISTED;

		if (columnNum == DELETED.getRank())
			return DELETED;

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

	/**
	 * Backend field keys used for sorting or searching; only the first four columns have one, and
	 * the rest return an empty string.
	 */
	@Override
	public String getTableColumnName() {
		switch (this) {
		
		case EMAIL:
			return "email";
			
		case FIRST_NAME:
			return "contact.firstName";
			
		case LAST_NAME:
			return "contact.lastName";
			
		case CUST_NAME:
			return "acc.name";
			
		default:
			return "";
		}
	}

	/**
	 * True exactly for ranks 0 to 3, the same columns that have a getTableColumnName key.
	 */
	@Override
	public boolean isColumnSearchable(int columnNum) {
		if (columnNum == EMAIL.getRank())
			return true;

		if (columnNum == FIRST_NAME.getRank())
			return true;

		if (columnNum == LAST_NAME.getRank())
			return true;

		if (columnNum == CUST_NAME.getRank())
			return true;

		if (columnNum == STREET.getRank())
			return false;

		if (columnNum == POSTAL_CODE.getRank())
			return false;

		if (columnNum == CITY.getRank())
			return false;

		if (columnNum == BLOCKED.getRank())
			return false;

		if (columnNum == BLACKLISTED.getRank())
			return false;

		if (columnNum == DELETED.getRank())
			return false;

		return false;
	}

	/**
	 * Widths in pixels; NEW falls through and gets -1.
	 */
	@Override
	public int getColumnWidth() {
		switch (this) {

		case EMAIL:
			return 185;

		case FIRST_NAME:
			return 115;

		case LAST_NAME:
			return 115;

		case CUST_NAME:
			return 150;

		case STREET:
			return 150;

		case POSTAL_CODE:
			return 70;

		case CITY:
			return 120;

		case BLOCKED:
			return 50;

		case BLACKLISTED:
			return 50;

		case DELETED:
			return 50;

		default:
		}
		return -1;
	}

	/**
	 * NEW falls through and gets SWT.NULL.
	 */
	@Override
	public int getColumnStyle() {
		switch (this) {

		case EMAIL:
			return SWT.LEFT;

		case FIRST_NAME:
			return SWT.LEFT;

		case LAST_NAME:
			return SWT.LEFT;

		case CUST_NAME:
			return SWT.LEFT;

		case STREET:
			return SWT.LEFT;

		case POSTAL_CODE:
			return SWT.CENTER;

		case CITY:
			return SWT.LEFT;

		case BLOCKED:
			return SWT.CENTER;

		case BLACKLISTED:
			return SWT.CENTER;

		case DELETED:
			return SWT.CENTER;

		default:
		}
		return SWT.NULL;
	}

	@Override
	public String[] getColumnHeader() {
		// For example, s[3] is init(3).getColumnName(), "Company Name"; NEW's "--" never appears
		// because no rank maps to it.
		String[] s = new String[getTotalColumn()];

		for (int i=0; i< getTotalColumn(); i++)
			 s[i] = init(i).getColumnName();

		return s;
	}

	/**
	 * Ranks must stay unique and cover 0 to 9. If two constants share a rank, init(int) returns
	 * the one checked first and the header loop repeats it.
	 */
	@Override
	public int getRank() {
		switch (this) {

		case EMAIL:
			return 0;

		case FIRST_NAME:
			return 1;

		case LAST_NAME:
			return 2;

		case CUST_NAME:
			return 3;

		case STREET:
			return 4;

		case POSTAL_CODE:
			return 5;

		case CITY:
			return 6;

		case BLOCKED:
			return 7;

		case BLACKLISTED:
			return 8;

		case DELETED:
			return 9;

		default:
		}
		return -1;
	}

	/**
	 * Builds a fresh provider per column; an index outside 0 to 9 yields a NEW provider that shows
	 * empty text.
	 */
	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int colIndex) {
		return new DlgShopUsersCellLabelProvider(viewer, init(colIndex));
	}

	/**
	 * No modifier is supplied, and getCellEditor below supplies no editor either.
	 */
	@Override
	public ICellModifier getCellModifier() {
		return null;
	}

	@Override
	public CellEditor getCellEditor(Table table) {
		return null;
	}

}
