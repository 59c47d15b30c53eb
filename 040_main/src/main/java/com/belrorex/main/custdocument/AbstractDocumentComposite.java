/*
 * Shows the documents of one record in a three-column table that takes over the parent, and opens
 * a document on double-click. Subclasses supply load, which turns the record given to setInput
 * into a list read with the shared tag. setInput and clear both end in show, which swaps the list,
 * refreshes the table if it still exists and passes the new list to the java.util.Observers. A
 * load failure is logged, reported in a dialog when the table is alive, and leaves the table
 * empty.
 */
package com.belrorex.main.custdocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.utils.Convertion;

/**
 * The documents filed on a record, in a table filling the parent; double-click opens one.
 * Observers are told (with the list) each time it is read again.
 */
public abstract class AbstractDocumentComposite extends Observable {
	protected static final Logger logger = Logger.getLogger(AbstractDocumentComposite.class);

	private final TableViewer viewer;
	private List<CustDocumentClient> documents = new ArrayList<CustDocumentClient>();
	/**
	 * The generic tag, fixed for the composite's life and handed to every load call.
	 */
	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();

	public AbstractDocumentComposite(Composite parent) {
		// The parent's own layout is replaced, so the table fills the whole parent.
		parent.setLayout(new FillLayout());
		viewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
		viewer.getTable().setHeaderVisible(true);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		// Widths are in pixels; each lambda gives one cell's text, and null text becomes empty in
		// column.
		column("Name", 220, d -> d.getName());
		// A missing date shows an empty cell instead of reaching the formatter.
		column("Received", 90, d -> d.getDateReceived() == null ? "" : Convertion.date2FormatedString(d.getDateReceived()));
		column("Description", 200, d -> d.getDescription());
		// Only the first selected row is opened; an empty selection gives null, which open
		// ignores.
		viewer.addDoubleClickListener(e -> open((CustDocumentClient) ((IStructuredSelection) e.getSelection()).getFirstElement()));
		// Starts on the empty list so the table has a model before the first setInput.
		viewer.setInput(documents);
	}

	private interface Text {
		String of(CustDocumentClient document);
	}

	private void column(String title, int width, final Text text) {
		TableViewerColumn c = new TableViewerColumn(viewer, SWT.LEFT);
		c.getColumn().setText(title);
		c.getColumn().setWidth(width);
		c.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				String s = text.of((CustDocumentClient) element);
				// The label provider never returns null, whatever the lambda gives.
				return s == null ? "" : s;
			}
		});
	}

	private void open(CustDocumentClient document) {
		if (document == null)
			return;
		try {
			// Any failure while fetching or opening the file is only logged under the document's
			// name; the user sees nothing.
			GuiUtils.openFile(CustFactory.getInstance().openDocument(document), false);
		} catch (Exception e) {
			logger.error(document.getName(), e);
		}
	}

	/** The documents of the record, read through the factory. */
	protected abstract List<CustDocumentClient> load(Object input, ClientTag tag) throws Exception;

	/** Shows the documents of the record (none for null). */
	public void setInput(Object input) {
		// Stays null for a null input or a failed load, so show then empties the table.
		List<CustDocumentClient> read = null;
		if (input != null) {
			try {
				read = load(input, tag);
			} catch (Exception e) {
				logger.error("", e);
				// The dialog needs the table's shell, so it is skipped once the control is
				// disposed.
				if (!viewer.getControl().isDisposed())
					MessageDialog.openError(viewer.getControl().getShell(), "Documents",
							"The documents of this record could not be read.");
			}
		}
		show(read);
	}

	public void clear() {
		show(null);
	}

	private void show(List<CustDocumentClient> read) {
		// documents is never null, so getDocuments and the observers always get a list.
		documents = read == null ? new ArrayList<CustDocumentClient>() : read;
		if (!viewer.getControl().isDisposed())
			viewer.setInput(documents);
		// Without setChanged, Observable would not notify; observers are told even when the list
		// is empty.
		setChanged();
		notifyObservers(documents);
	}

	public List<CustDocumentClient> getDocuments() {
		// The same list the table shows, not a copy.
		return documents;
	}

	public TableViewer getViewer() {
		return viewer;
	}
}
