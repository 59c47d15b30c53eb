package com.belrorex.common.navTable;

import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;
import com.belrorex.interfaces.IClient;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.SelectionFormater;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A table of records read page by page from an INavTableInput, with a NavRecord under it. The columns
 * come from an IColumnDescriptor; a click on a header reads the page again sorted on the column's
 * property (a second click reverses).
 */
public class NavTableViewer<T> extends Composite implements INavRecordChangedListener {

	protected final TableViewer tableViewer;
	private final NavRecord navRecord;
	private final List<NavTableViewerListener> listeners = new ArrayList<NavTableViewerListener>();
	protected final List<AbstractCellLabelProvider> labelProviders = new ArrayList<AbstractCellLabelProvider>();
	private INavTableInput<T> input;
	private IColumnDescriptor columnDescriptor;
	private Integer sortDirection;
	private String sortColumn;
	private long lastRecordId;

	public NavTableViewer(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FormLayout());
		navRecord = new NavRecord(this, SWT.NONE);
		FormData fdNav = new FormData();
		fdNav.left = new FormAttachment(0, 0);
		fdNav.right = new FormAttachment(100, 0);
		fdNav.bottom = new FormAttachment(100, 0);
		navRecord.setLayoutData(fdNav);
		tableViewer = createViewer(this, style);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		FormData fdTable = new FormData();
		fdTable.left = new FormAttachment(0, 0);
		fdTable.right = new FormAttachment(100, 0);
		fdTable.top = new FormAttachment(0, 0);
		fdTable.bottom = new FormAttachment(navRecord, 0);
		tableViewer.getTable().setLayoutData(fdTable);
		navRecord.addNavRecordChangedListener(this);
	}

	protected TableViewer createViewer(Composite parent, int style) {
		return new TableViewer(parent, style);
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public NavRecord getNavRecord() {
		return navRecord;
	}

	public void setContentProvider(IContentProvider provider) {
		tableViewer.setContentProvider(provider);
	}

	/** Builds one column per rank of the descriptor. */
	public void setColumnDescriptor(IColumnDescriptor descriptor) {
		this.columnDescriptor = descriptor;
		for (TableColumn c : tableViewer.getTable().getColumns())
			c.dispose();
		labelProviders.clear();
		int total = descriptor.getTotalColumn();
		CellEditor[] editors = new CellEditor[total];
		String[] properties = new String[total];
		for (int rank = 0; rank < total; rank++) {
			final IColumnDescriptor column = descriptor.init(rank);
			TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, column.getColumnStyle());
			viewerColumn.getColumn().setText(column.getColumnName());
			viewerColumn.getColumn().setWidth(column.getColumnWidth() < 0 ? 100 : column.getColumnWidth());
			AbstractCellLabelProvider provider = descriptor.getCellLabelProvider(tableViewer, rank);
			labelProviders.add(provider);
			viewerColumn.setLabelProvider(provider);
			viewerColumn.getColumn().addListener(SWT.Selection, e -> sortOn((TableColumn) e.widget, column));
			editors[rank] = column.getCellEditor(tableViewer.getTable());
			properties[rank] = column.getColumnName();
		}
		tableViewer.setColumnProperties(properties);
		tableViewer.setCellEditors(editors);
		if (descriptor.getCellModifier() != null)
			tableViewer.setCellModifier(descriptor.getCellModifier());
	}

	public IColumnDescriptor getColumnDescriptor() {
		return columnDescriptor;
	}

	private void sortOn(TableColumn column, IColumnDescriptor descriptor) {
		boolean up = tableViewer.getTable().getSortColumn() != column || tableViewer.getTable().getSortDirection() != SWT.UP;
		tableViewer.getTable().setSortColumn(column);
		tableViewer.getTable().setSortDirection(up ? SWT.UP : SWT.DOWN);
		sortDirection = up ? SWT.UP : SWT.DOWN;
		sortColumn = descriptor.getTableColumnName();
		updateRecords();
	}

	/** The source of the records: its count and first page are read at once. */
	public void setInput(INavTableInput<T> input) {
		this.input = input;
		updateTotalRecord();
	}

	public INavTableInput<T> getNavTableInput() {
		return input;
	}

	/**
	 * The records of the page shown. A record added that the page holds already is not added again:
	 * the lists add a new record once the event telling of it is over, so the events of a save told
	 * together (a view shown after the save) would each add it.
	 */
	public List<T> getInput() {
		List<T> list = input == null ? null : input.getInput();
		if (list == null)
			return new ArrayList<T>(Collections.<T> emptyList());
		return new AbstractList<T>() {
			@Override
			public T get(int index) {
				return list.get(index);
			}

			@Override
			public int size() {
				return list.size();
			}

			@Override
			public T set(int index, T row) {
				return list.set(index, row);
			}

			@Override
			public T remove(int index) {
				return list.remove(index);
			}

			@Override
			public void add(int index, T row) {
				if (!list.contains(row))
					list.add(index, row);
			}
		};
	}

	public void addNavTableListener(NavTableViewerListener listener) {
		listeners.add(listener);
	}

	/** The first record of the page shown; an empty list is on its first page (0). */
	public int getFirstRecord() {
		return Math.max(navRecord.getFirstRecord(), 0);
	}

	public int getTotalRecords() {
		return navRecord.getTotalRecord();
	}

	/** The key of the newest record known: the newest when the page was read, or a row added to the page since. */
	public long getLastRecordId() {
		long last = lastRecordId;
		for (T row : getInput())
			if (row instanceof IClient)
				last = Math.max(last, Convertion.toLong(((IClient) row).getKey()));
		return last;
	}

	/** Counts the records again (back to the first page), once the current event is over. */
	public void asyncUpdateTotalRecord() {
		Display.getDefault().asyncExec(() -> {
			if (!isDisposed())
				updateTotalRecord();
		});
	}

	/** Reads the current page again, once the current event is over. */
	public void asyncUpdateRecords() {
		Display.getDefault().asyncExec(() -> {
			if (!isDisposed())
				updateRecords();
		});
	}

	private void updateTotalRecord() {
		if (input == null)
			return;
		int total = input.getTotalRecord();
		navRecord.setTotalRecord(total);
		if (total <= 0)
			updateRecords();
	}

	@Override
	public void navRecordChanged(NavRecordChangedEvent event) {
		updateRecords();
	}

	private void updateRecords() {
		if (input == null)
			return;
		lastRecordId = input.loadLastRecordId();
		int first = Math.max(navRecord.getFirstRecord(), 0);
		input.update(first, navRecord.getNumRecordsPerPage(), sortDirection, sortColumn);
		tableViewer.setInput(getInput());
		showChecks();
		for (NavTableViewerListener l : new ArrayList<NavTableViewerListener>(listeners))
			l.updated();
	}

	/** Sets the check marks of the rows, in a check box table. */
	protected void showChecks() {
	}

	@Override
	public boolean setFocus() {
		return tableViewer.getControl().setFocus();
	}

	/** The selected rows are painted by the formater, so that they stay visible without the focus. */
	public void setSelectionFormater(SelectionFormater selectionFormater) {
		selectionFormater.formatSelection(tableViewer.getTable());
	}
}
