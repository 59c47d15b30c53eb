/*
 * Describes the seven columns of a product table: header text, backing property name, width, SWT
 * alignment and position. NEW is the fallback that init returns for any unknown header or index,
 * and it has no property, width or rank. getColumnHeader builds the header row by index through
 * init. getCellLabelProvider gives ProductCellLabelProvider the constant for the requested index,
 * whichever constant it is called on. No cell editor or cell modifier is supplied.
 */
package com.belrorex.plugin.tools.mktfeed.columnDescriptor;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.plugin.tools.mktfeed.table.ProductCellLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum ProductColumnDescriptor implements IColumnDescriptor {
	NEW("--"),

	MANUF_REF("Manuf. Ref."),

	PRODUCT_NAME("Name"),

	STOCK("Stock"),

	SELLING_PRICE("Selling Price"),

	MARGIN("Margin %"),

	COST("Cost"),

	PUBLIC_PRICE("Public Price"),

	;

	String	columnName;
	/**
	 * Seven matches ranks 0 to 6; NEW is not counted. Adding a column needs this count, getRank
	 * and both init methods updated together.
	 */
	int		totalColumn	= 7;

	ProductColumnDescriptor(String _column) {
		this.columnName = _column;
	}

	@Override
	public String getColumnName() {
		return columnName;
	}

	@Override
	public int getTotalColumn() {
		return totalColumn;
	}

	/**
	 * MARGIN and NEW both map to an empty property name.
	 */
	public String getTableColumnName() {
		switch (this) {
			case MANUF_REF:
				return "manufacturerRef";
			case PRODUCT_NAME:
				return "name";
			case STOCK:
				return "quantityAvail";
			case SELLING_PRICE:
				return "sellPrice";
			case MARGIN:
				return "";
			case COST:
				return "cost";
			case PUBLIC_PRICE:
				return "publicPrice";
		}
		return "";
	}

	@Override
	public ProductColumnDescriptor init(String _columnName) {
		// Matching uses the exact, case-sensitive header text, so "--" or any unknown text gives
		// NEW; a null name throws NullPointerException.
		if (_columnName.equals(MANUF_REF.getColumnName())) {
			return MANUF_REF;
		} else if (_columnName.equals(PRODUCT_NAME.getColumnName()))
			return PRODUCT_NAME;
		else if (_columnName.equals(STOCK.getColumnName()))
			return STOCK;
		else if (_columnName.equals(SELLING_PRICE.getColumnName()))
			return SELLING_PRICE;
		else if (_columnName.equals(MARGIN.getColumnName()))
			return MARGIN;
		else if (_columnName.equals(COST.getColumnName()))
			return COST;
		else if (_columnName.equals(PUBLIC_PRICE.getColumnName()))
			return PUBLIC_PRICE;
		else
			return ProductColumnDescriptor.NEW;
	}

	@Override
	public ProductColumnDescriptor init(int columnNum) {

		// The index is compared with each rank. For example, 3 gives SELLING_PRICE, while -1 or 7
		// gives NEW.
		if (columnNum == MANUF_REF.getRank()) {
			return MANUF_REF;
		} else if (columnNum == PRODUCT_NAME.getRank())
			return PRODUCT_NAME;
		else if (columnNum == STOCK.getRank())
			return STOCK;
		else if (columnNum == SELLING_PRICE.getRank())
			return SELLING_PRICE;
		else if (columnNum == MARGIN.getRank())
			return MARGIN;
		else if (columnNum == COST.getRank())
			return COST;
		else if (columnNum == PUBLIC_PRICE.getRank())
			return PUBLIC_PRICE;
		else
			return ProductColumnDescriptor.NEW;
	}

	@Override
	public int getColumnWidth() {
		switch (this) {
			case MANUF_REF:
				return 100;
			case PRODUCT_NAME:
				return 120;
			case STOCK:
				return 30;
			case SELLING_PRICE:
				return 60;
			case MARGIN:
				return 60;
			case COST:
				return 60;
			case PUBLIC_PRICE:
				return 60;
		}

		// Only NEW reaches this line, so its width is -1.
		return -1;
	}

	public int getColumnStyle() {
		switch (this) {
			case MANUF_REF:
				return SWT.CENTER;
			case PRODUCT_NAME:
				return SWT.LEFT;
			case STOCK:
				return SWT.CENTER;
			case SELLING_PRICE:
				return SWT.RIGHT;
			case MARGIN:
				return SWT.RIGHT;
			case COST:
				return SWT.RIGHT;
			case PUBLIC_PRICE:
				return SWT.RIGHT;
		}

		// Only NEW reaches this line and gets SWT.NONE.
		return SWT.NONE;

	}

	/**
	 * The ranks follow declaration order after NEW, so each rank is one less than the constant's
	 * ordinal.
	 */
	public int getRank() {
		switch (this) {
			case MANUF_REF:
				return 0;
			case PRODUCT_NAME:
				return 1;
			case STOCK:
				return 2;
			case SELLING_PRICE:
				return 3;
			case MARGIN:
				return 4;
			case COST:
				return 5;
			case PUBLIC_PRICE:
				return 6;
		}
		return -1;
	}

	@Override
	public CellEditor getCellEditor(Table table) {
		return null;
	}

	@Override
	public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int colIndex) {
		// colIndex is resolved through init(int), so an out-of-range index gives the provider NEW.
		return new ProductCellLabelProvider(viewer, this.init(colIndex));
	}

	@Override
	public ICellModifier getCellModifier() {
		return null;
	}

	@Override
	public String[] getColumnHeader() {
		// For i from 0 to 6 this yields the headers in rank order, from "Manuf. Ref." to "Public
		// Price"; NEW's "--" never appears.
		String[] s = new String[this.getTotalColumn()];
		for (int i = 0; i < this.getTotalColumn(); i++) {
			s[i] = this.init(i).getColumnName();
		}
		return s;

	}

}
