/*
 * Describes the five columns of the shop-access table plus a NEW fallback, and converts between
 * column names, ranks and descriptors. Rank fixes the column order, CUST_NAME 0 through ALLOWED 4,
 * and getColumnHeader, getCellLabelProvider and isColumnSearchable all work by rank. NEW has rank
 * -1 and is returned only when no name or rank matches. Each column also supplies a width, an
 * alignment, a property path and a cell editor; ALLOWED is the only column with an editor, a
 * checkbox.
 */
package com.belrorex.plugin.web.menu.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum ShopAccessColumnDescriptor implements IColumnDescriptor {
	
	NEW("--"),
	CUST_NAME("Company Name"),
	STREET("Address"),
	POSTAL_CODE("Postal Code"),
	CITY("City"),
	ALLOWED("Allowed");

	/**
	 * Header text; init(String) matches against it exactly.
	 */
	String columnName;
	
	/**
	 * Same value for every constant: the number of real columns, not counting NEW.
	 */
	int totalColumn = 5;
	
	ShopAccessColumnDescriptor(String _column) {
		columnName = _column;
	}

	@Override
	public ShopAccessColumnDescriptor init(String _columnName) {
		// Exact, case-sensitive match on the header text; any other name yields NEW.
		if( _columnName.equals(CUST_NAME.getColumnName()) )
			return CUST_NAME;
		else if( _columnName.equals(STREET.getColumnName()) )
			return STREET;
		else if( _columnName.equals(POSTAL_CODE.getColumnName()) )
			return POSTAL_CODE;
		else if( _columnName.equals(CITY.getColumnName()) )
			return CITY;
		else if( _columnName.equals(ALLOWED.getColumnName()) )
			return ALLOWED;
		else
			return NEW;
	}
	
	@Override
	public ShopAccessColumnDescriptor init(int columnNum) {
		// Example: 2 matches POSTAL_CODE's rank, while 5 or -1 matches nothing and yields NEW. The
		// result is the same whichever constant this is called on.
		if( columnNum == CUST_NAME.getRank() )
			return CUST_NAME;
		else if( columnNum == STREET.getRank() )
			return STREET;
		else if( columnNum == POSTAL_CODE.getRank() )
			return POSTAL_CODE;
		else if( columnNum == CITY.getRank() )
			return CITY;
		else if( columnNum == ALLOWED.getRank() )
			return ALLOWED;
		else
			return NEW;
	}

	@Override
	public String getColumnName() {
		return columnName;
	}

	@Override
	public int getTotalColumn() {
		return totalColumn;
	}

	@Override
	public String getTableColumnName() {
		// Property paths that follow the row's getter chain, for instance
		// getCustAccount().getCurrentAddresse().getStreet1(); ALLOWED and NEW have no path and
		// give an empty string.
		switch (this) {
			case CUST_NAME:
				return "custAccount.name";
			case STREET:
				return "custAccount.currentAddresse.street1";
			case POSTAL_CODE:
				return "custAccount.currentAddresse.postalCode";
			case CITY:
				return "custAccount.currentAddresse.city";
			default:
				return "";
			}
	}

	@Override
	public boolean isColumnSearchable(int columnNum) {
		
		// Only the company name column is searchable; every other rank, known or not, gives false.
		if( columnNum == CUST_NAME.getRank() )
			return true;
		else if( columnNum == STREET.getRank() )
			return false;
		else if( columnNum == POSTAL_CODE.getRank() )
			return false;
		else if( columnNum == CITY.getRank() )
			return false;
		else if( columnNum == ALLOWED.getRank() )
			return false;
		else
			return false;
	}

	@Override
	public int getColumnWidth() {
		switch (this) {
			case CUST_NAME:
				return 200;
			case STREET:
				return 200;
			case POSTAL_CODE:
				return 90;
			case CITY:
				return 170;
			case ALLOWED:
				return 50;
			default:
				// -1 for NEW, which stands for no real column.
				return -1;
		}
	}

	@Override
	public int getColumnStyle() {
		switch (this) {
			case CUST_NAME:
				return SWT.LEFT;
			case STREET:
				return SWT.LEFT;
			case POSTAL_CODE:
				return SWT.CENTER;
			case CITY:
				return SWT.LEFT;
			case ALLOWED:
				return SWT.CENTER;
			default:
				return SWT.NONE;
		}
	}

	@Override
	public String[] getColumnHeader() {
		// Walks ranks 0 to 4, giving Company Name, Address, Postal Code, City, Allowed; NEW never
		// appears because no rank in that range maps to it.
		String[] s = new String[getTotalColumn()];
		for( int i = 0; i < getTotalColumn(); i ++) {
			s[i] = init(i).getColumnName();
		}
		return s;
	}

	@Override
	public int getRank() {
		switch (this) {
			case CUST_NAME:
				return 0;
			case STREET:
				return 1;
			case POSTAL_CODE:
				return 2;
			case CITY:
				return 3;
			case ALLOWED:
				return 4;
			default:
				return -1;
		}
	}
	
	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int colIndex) {
		// The index is resolved through init(int), so an index outside 0 to 4 gives a provider for
		// NEW, whose cells are empty and unchecked.
		return new ShopAccessCellLabelProvider( viewer, init(colIndex) );
	}

	@Override
	public ICellModifier getCellModifier() {
		return null;
	}
		
	@Override
	public CellEditor getCellEditor(Table table) {
		switch (this) {
		case CUST_NAME:
			return null;
		case STREET:
			return null;
		case POSTAL_CODE:
			return null;
		case CITY:
			return null;
		case ALLOWED:
			// The only editable column; the checkbox edits the same flag the label provider shows
			// as checked.
			return new CheckboxCellEditor(table, SWT.CENTER);
		default:
			return null;
		}
	}
}
