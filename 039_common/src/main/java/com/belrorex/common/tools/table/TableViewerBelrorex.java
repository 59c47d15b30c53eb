/*
 * Wraps a JFace TableViewer in a composite whose fill layout gives the table the whole area.
 * setColumnDescriptor builds the columns. A header click goes through sortOn, which records the
 * direction and column and then calls update. update asks the ITableInput to read the records
 * again in that order and hands the new list to the viewer. setInput only shows the records the
 * input read last. A DaoListener is registered with the session observer when the table is built
 * and removed when it is disposed. It calls update when a record of a class the input accepts
 * changes.
 */
package com.belrorex.common.tools.table;

import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.tools.CometPartAdapter;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.utils.gui.SelectionFormater;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A table of the records of an ITableInput with the columns of an IColumnDescriptor. A click on a
 * header reads the records again sorted on that column; records of the input's class saved or
 * deleted in the session make it read them again.
 */
@SuppressWarnings("deprecation")
public class TableViewerBelrorex<T> extends Composite {

	/**
	 * The viewer owns the SWT table created inside this composite, and every column, editor and
	 * listener is attached to it.
	 */
	private final TableViewer tableViewer;
	private ITableInput<T> input;
	private IColumnDescriptor columnDescriptor;
	/**
	 * Together with sortColumn, this stays null until a header is clicked, and both are passed to
	 * input.update exactly as they are.
	 */
	private Integer sortDirection;
	private String sortColumn;
	/**
	 * A single instance is kept so that the same object can be unregistered on dispose.
	 */
	private final ICometPart daoListener = new DaoListener();

	public TableViewerBelrorex(Composite parent, int style) {
		// The composite itself takes SWT.NONE, and the caller's style goes to the table the viewer
		// creates.
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		tableViewer = new TableViewer(this, style);
		CometObserverSGS.getInstance().registerPart(daoListener);
		// Unregistering on dispose keeps the observer from holding onto this table after the
		// widget is gone.
		addListener(SWT.Dispose, e -> CometObserverSGS.getInstance().unRegisterPart(daoListener));
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public Control getControl() {
		return tableViewer.getControl();
	}

	public ISelectionProvider getSelectionProvider() {
		return tableViewer;
	}

	public void setContentProvider(IContentProvider provider) {
		tableViewer.setContentProvider(provider);
	}

	/** Builds one column per rank of the descriptor. */
	public void setColumnDescriptor(IColumnDescriptor descriptor) {
		this.columnDescriptor = descriptor;
		// Disposing the old columns first means a second descriptor replaces the existing columns
		// instead of adding more.
		for (TableColumn c : tableViewer.getTable().getColumns())
			c.dispose();
		int total = descriptor.getTotalColumn();
		CellEditor[] editors = new CellEditor[total];
		String[] properties = new String[total];
		for (int rank = 0; rank < total; rank++) {
			// The value returned for this rank is kept final so that the header listener below
			// captures the descriptor of its own rank.
			final IColumnDescriptor column = descriptor.init(rank);
			TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, column.getColumnStyle());
			viewerColumn.getColumn().setText(column.getColumnName());
			// A negative width falls back to 100 pixels, so -1 gives 100 and 80 stays 80.
			viewerColumn.getColumn().setWidth(column.getColumnWidth() < 0 ? 100 : column.getColumnWidth());
			viewerColumn.setLabelProvider(descriptor.getCellLabelProvider(tableViewer, rank));
			viewerColumn.getColumn().addListener(SWT.Selection, e -> sortOn((TableColumn) e.widget, column));
			editors[rank] = column.getCellEditor(tableViewer.getTable());
			// JFace passes the column property to the cell modifier, and here the property is the
			// column name.
			properties[rank] = column.getColumnName();
		}
		tableViewer.setColumnProperties(properties);
		tableViewer.setCellEditors(editors);
		// The modifier is set only when the descriptor supplies one, so a modifier set earlier
		// through setCellModifier is not cleared.
		if (descriptor.getCellModifier() != null)
			tableViewer.setCellModifier(descriptor.getCellModifier());
	}

	public IColumnDescriptor getColumnDescriptor() {
		return columnDescriptor;
	}

	public void setCellModifier(ICellModifier modifier) {
		tableViewer.setCellModifier(modifier);
	}

	/** The selected rows are painted by the formater, so that they stay visible without the focus. */
	public void setSelectionFormater(SelectionFormater selectionFormater) {
		selectionFormater.formatSelection(tableViewer.getTable());
	}

	private void sortOn(TableColumn column, IColumnDescriptor descriptor) {
		// The sort is ascending unless this column is already sorted ascending. Clicking Name
		// gives UP, clicking it again gives DOWN, a third click gives UP, and clicking a different
		// column gives UP.
		boolean up = tableViewer.getTable().getSortColumn() != column || tableViewer.getTable().getSortDirection() != SWT.UP;
		tableViewer.getTable().setSortColumn(column);
		tableViewer.getTable().setSortDirection(up ? SWT.UP : SWT.DOWN);
		sortDirection = up ? SWT.UP : SWT.DOWN;
		// The sort uses the descriptor's table column name, not the header text.
		sortColumn = descriptor.getTableColumnName();
		update();
	}

	/** Shows the records of the input as read. */
	public void setInput(ITableInput<T> input) {
		this.input = input;
		// This does not read anything; update must be called to read the records again in the
		// chosen order.
		tableViewer.setInput(input == null ? null : input.getInput());
	}

	public ITableInput<T> getTableInput() {
		return input;
	}

	/** The records shown. */
	public List<T> getInput() {
		List<T> list = input == null ? null : input.getInput();
		// The result is never null: it is an empty list when there is no input or the input has
		// read nothing.
		return list == null ? new ArrayList<T>() : list;
	}

	/** Reads the records again, in the order of the sorted column. */
	public void update() {
		if (input == null)
			return;
		// The viewer's input becomes the list returned by the new read.
		tableViewer.setInput(input.update(sortDirection, sortColumn));
	}

	public void refresh() {
		tableViewer.refresh();
	}

	public ISelection getSelection() {
		return tableViewer.getSelection();
	}

	public void setSelection(ISelection selection) {
		// The true argument asks the viewer to scroll so the selection is visible.
		tableViewer.setSelection(selection, true);
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		tableViewer.addSelectionChangedListener(listener);
	}

	public void addDoubleClickListener(IDoubleClickListener listener) {
		tableViewer.addDoubleClickListener(listener);
	}

	public void addFilter(ViewerFilter filter) {
		tableViewer.addFilter(filter);
	}

	public void removeFilter(ViewerFilter filter) {
		tableViewer.removeFilter(filter);
	}

	public ViewerFilter[] getFilters() {
		return tableViewer.getFilters();
	}

	public void setSorter(ViewerSorter sorter) {
		tableViewer.setSorter(sorter);
	}

	public void setHeaderVisible(boolean visible) {
		tableViewer.getTable().setHeaderVisible(visible);
	}

	public void setLinesVisible(boolean visible) {
		tableViewer.getTable().setLinesVisible(visible);
	}

	@Override
	public boolean setFocus() {
		return tableViewer.getControl().setFocus();
	}

	/** Reads the records again when one of the input's class was saved or deleted. */
	private class DaoListener extends CometPartAdapter {
		@Override
		public boolean updateUi(Object event) {
			// Events that are not a DaoOperation, and events arriving without an input or after
			// dispose, are passed over.
			if (!(event instanceof DaoOperation) || input == null || isDisposed())
				return true;
			DaoOperation op = (DaoOperation) event;
			// Unlock operations are skipped. Any other operation on a class the input accepts
			// triggers a new read with the current sort.
			if (op.getGuiOperation() != DaoOperationType.DAOUNLOCK && input.isValideCandidate(op.getDaoClass()))
				update();
			return true;
		}
	}
}
