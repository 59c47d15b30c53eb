package com.belrorex.common.navRecord;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Paging bar of a list: first, previous, next and last page buttons, the rows shown out of the total
 * and the page size. setTotalRecord starts again at the first page; every move tells the listeners,
 * which load the page from getFirstRecord and getNumRecordsPerPage. With no record the first record
 * is -1.
 */
public class NavRecord extends Composite {

	static final int[] PAGE_SIZES = { 25, 50, 100, 200, 500 };

	private final List<INavRecordChangedListener> listeners = new ArrayList<INavRecordChangedListener>();
	private int totalRecord;
	private int firstRecord = -1;
	private int numRecordsPerPage = 50;

	private final Button first;
	private final Button previous;
	private final Button next;
	private final Button last;
	private final Label position;

	public NavRecord(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(6, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		first = button("|<", () -> goTo(0));
		previous = button("<", () -> goTo(firstRecord - numRecordsPerPage));
		position = new Label(this, SWT.CENTER);
		position.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		next = button(">", () -> goTo(firstRecord + numRecordsPerPage));
		last = button(">|", () -> goTo((getTotalPages() - 1) * numRecordsPerPage));
		final Combo size = new Combo(this, SWT.READ_ONLY);
		for (int s : PAGE_SIZES)
			size.add(String.valueOf(s));
		size.select(1);
		size.addListener(SWT.Selection, e -> {
			numRecordsPerPage = PAGE_SIZES[size.getSelectionIndex()];
			// the first page is read again at its new size, also when it is the one shown
			firstRecord = -1;
			goTo(0);
		});
		show();
	}

	private Button button(String text, Runnable run) {
		Button b = new Button(this, SWT.PUSH);
		b.setText(text);
		b.addListener(SWT.Selection, e -> run.run());
		return b;
	}

	public void addNavRecordChangedListener(INavRecordChangedListener listener) {
		listeners.add(listener);
	}

	public void removeNavRecordChangedListener(INavRecordChangedListener listener) {
		listeners.remove(listener);
	}

	public int getFirstRecord() {
		return firstRecord;
	}

	public int getNumRecordsPerPage() {
		return numRecordsPerPage;
	}

	public int getTotalRecord() {
		return totalRecord;
	}

	public int getTotalPages() {
		return pages(totalRecord, numRecordsPerPage);
	}

	static int pages(int total, int perPage) {
		return total <= 0 ? 0 : (total + perPage - 1) / perPage;
	}

	/** The new count of records: back to the first page, and the listeners are told. */
	public void setTotalRecord(int totalRecord) {
		this.totalRecord = Math.max(totalRecord, 0);
		firstRecord = this.totalRecord > 0 ? 0 : -1;
		show();
		fire();
	}

	/** No record, no page; the listeners are not told. */
	public void reset() {
		totalRecord = 0;
		firstRecord = -1;
		show();
	}

	private void goTo(int record) {
		if (totalRecord <= 0)
			return;
		int target = Math.max(0, Math.min(record, (getTotalPages() - 1) * numRecordsPerPage));
		if (target == firstRecord)
			return;
		firstRecord = target;
		show();
		fire();
	}

	private void fire() {
		NavRecordChangedEvent event = new NavRecordChangedEvent(this, firstRecord, numRecordsPerPage);
		for (INavRecordChangedListener l : new ArrayList<INavRecordChangedListener>(listeners))
			l.navRecordChanged(event);
	}

	private void show() {
		if (isDisposed())
			return;
		boolean any = totalRecord > 0;
		first.setEnabled(any && firstRecord > 0);
		previous.setEnabled(any && firstRecord > 0);
		next.setEnabled(any && firstRecord + numRecordsPerPage < totalRecord);
		last.setEnabled(any && firstRecord + numRecordsPerPage < totalRecord);
		position.setText(any ? (firstRecord + 1) + "-" + Math.min(firstRecord + numRecordsPerPage, totalRecord) + " / "
				+ totalRecord : "0 / 0");
		layout();
	}
}
