/*
 * Fills each cell from abstract hooks on the row element, which update calls in a fixed order:
 * text, image, background, foreground, font. Subclasses supply those values and the check state;
 * NavCheckBoxTableViewer reads isChecked only from the provider of its first column.
 */
package com.belrorex.common.navTable;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * The cells of one column of a NavTableViewer; isChecked gives the check state of a row in a
 * NavCheckBoxTableViewer.
 */
public abstract class AbstractCellLabelProvider extends CellLabelProvider {

	/**
	 * Kept for subclasses, which get the viewer and the column descriptor through the constructor.
	 */
	protected TableViewer tableViewer;
	protected IColumnDescriptor columnDescriptor;

	public AbstractCellLabelProvider(TableViewer tableViewer, IColumnDescriptor columnDescriptor) {
		this.tableViewer = tableViewer;
		this.columnDescriptor = columnDescriptor;
	}

	@Override
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		String text = getText(element);
		// A null text becomes the empty string, so a subclass may return null for a blank cell.
		cell.setText(text == null ? "" : text);
		cell.setImage(getImage(element));
		cell.setBackground(getBackground(element));
		cell.setForeground(getForeground(element));
		cell.setFont(getFont(element));
	}

	/** Whether the row is checked. */
	protected abstract boolean isChecked(Object element);

	protected abstract String getText(Object element);

	protected abstract Image getImage(Object element);

	protected abstract Color getBackground(Object element);

	protected abstract Color getForeground(Object element);

	protected abstract Font getFont(Object element);
}
