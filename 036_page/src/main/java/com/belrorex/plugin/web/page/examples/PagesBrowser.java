/*
 * Builds a modal, resizable page search window: a search box along the top, a table filling the
 * middle, and a page name field with Cancel and Ok buttons along the bottom. open() creates the
 * widgets, shows the shell and pumps events until the shell is disposed, then returns whatever the
 * result field holds at that point.
 */
package com.belrorex.plugin.web.page.examples;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class PagesBrowser extends Dialog {

	/**
	 * Returned by open() once the shell has been disposed.
	 */
	protected Object result;
	protected Shell shell;
	private Text text;
	private Table table;
	private Text searchBox1;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public PagesBrowser(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Create the dialog.
	 * @param parent
	 */
	public PagesBrowser(Shell parent) {
		this(parent, 0);
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		// Builds a new shell on every call, then blocks the caller in the event loop until the
		// shell is disposed, for example by the window's close button.
		createContents();
		GuiUtils.centerDialog(this.getParent(), shell);
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/DOCUMENT_SMALL.png"));
		// FillLayout makes the single composite below take the whole client area; the composite's
		// FormLayout then places the widgets.
		shell.setLayout(new FillLayout());
		shell.setSize(484, 315);
		shell.setText("Page Search ...");

		Composite composite = new Composite(shell, SWT.NONE);
		composite.setLayout(new FormLayout());

		Label search = new Label(composite, SWT.NONE);
		search.setImage(ImagesResourcesManager.getImage("icons/SMALL/DOCUMENT_SMALL.png"));
		FormData fd_search = new FormData();
		fd_search.top = new FormAttachment(0, 11);
		fd_search.left = new FormAttachment(0, 5);
		search.setLayoutData(fd_search);
		search.setText("Search :");

		searchBox1 = new Text(composite, SWT.BORDER);
		FormData fd_searchBox1 = new FormData();
		fd_searchBox1.right = new FormAttachment(100, -5);
		fd_searchBox1.top = new FormAttachment(0, 8);
		// The search box starts 5 pixels right of the label and stretches to 5 pixels inside the
		// right edge, so it widens with the window.
		fd_searchBox1.left = new FormAttachment(search, 5, SWT.RIGHT);
		searchBox1.setLayoutData(fd_searchBox1);

		TableViewer tableViewer = new TableViewer(composite, SWT.BORDER);
		table = tableViewer.getTable();
		FormData fd_table = new FormData();
		// The top at 35 pixels and the bottom 36 pixels above the edge leave room for the search
		// row above and the page-name row below. The right edge follows the search box and the
		// left edge the search label, so the table grows with the window in both directions.
		fd_table.bottom = new FormAttachment(100, -36);
		fd_table.right = new FormAttachment(searchBox1, 0, SWT.RIGHT);
		fd_table.top = new FormAttachment(0, 35);
		fd_table.left = new FormAttachment(search, 0, SWT.LEFT);
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		Label label = new Label(composite, SWT.NONE);
		FormData fd_label = new FormData();
		// The page name label sits 11 pixels below the table, aligned with its left edge.
		fd_label.top = new FormAttachment(table, 11, SWT.BOTTOM);
		fd_label.left = new FormAttachment(table, 0, SWT.LEFT);
		label.setLayoutData(fd_label);
		label.setText("Page Name :");
		
		text = new Text(composite, SWT.BORDER);
		FormData fd_text = new FormData();
		// The field is pinned 9 pixels above the bottom. Its right edge is set once the Cancel
		// button exists, 10 pixels left of it, so the field fills the gap between the label and
		// the buttons.
		fd_text.bottom = new FormAttachment(100, -9);
		fd_text.left = new FormAttachment(label, 5, SWT.DEFAULT);
		text.setLayoutData(fd_text);
		
		Button cancelButton = new Button(composite, SWT.NONE);
		fd_text.right = new FormAttachment(cancelButton, -10, SWT.LEFT);
		FormData fd_cancelButton = new FormData();
		cancelButton.setLayoutData(fd_cancelButton);
		cancelButton.setText("  Cancel  ");
		
		Button okButton = new Button(composite, SWT.NONE);
		// Cancel's attachments are filled in only after Ok exists, putting Cancel 5 pixels left of
		// Ok on the same bottom line; Ok itself sits 9 pixels above the bottom and 5 pixels inside
		// the right edge.
		fd_cancelButton.right = new FormAttachment(okButton, -5, SWT.LEFT);
		fd_cancelButton.bottom = new FormAttachment(okButton, 0, SWT.BOTTOM);
		FormData fd_okButton = new FormData();
		fd_okButton.bottom = new FormAttachment(100, -9);
		fd_okButton.right = new FormAttachment(100, -5);
		okButton.setLayoutData(fd_okButton);
		okButton.setText("Ok");

	}

}
