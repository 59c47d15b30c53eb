/*
 * Shows a list built from the given content and label providers over input, and keeps the first
 * selected element when OK is pressed or a row is double-clicked. The caller opens the dialog and
 * then reads getValue(). The value stays null when the dialog is cancelled, and is null when OK is
 * pressed with nothing selected.
 */
package com.belrorex.utils.gui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** Picks one element of a list; double-click picks and closes. getValue() gives the pick. */
public class SelectionDialog extends Dialog {

	private final String title;
	private final String message;
	private final ILabelProvider labelProvider;
	private final IStructuredContentProvider contentProvider;
	private final Object input;
	/**
	 * Set only in createDialogArea; okPressed reads it, so OK can only be handled once the dialog
	 * area exists.
	 */
	private TableViewer viewer;
	private Object value;

	public SelectionDialog(Shell parentShell, String title, String message, ILabelProvider labelProvider,
			IStructuredContentProvider contentProvider, Object input) {
		super(parentShell);
		this.title = title;
		this.message = message;
		this.labelProvider = labelProvider;
		this.contentProvider = contentProvider;
		this.input = input;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// A null message becomes an empty label, so the list still sits below a label row.
		new Label(area, SWT.WRAP).setText(message == null ? "" : message);
		// SWT.SINGLE allows at most one selected row, so the first element of the selection is the
		// whole pick.
		viewer = new TableViewer(area, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		viewer.setContentProvider(contentProvider);
		viewer.setLabelProvider(labelProvider);
		viewer.setInput(input);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = 350;
		gd.heightHint = 200;
		viewer.getControl().setLayoutData(gd);
		// A double-click goes through okPressed, the same path as the OK button, so the value is
		// stored before the dialog closes.
		viewer.addDoubleClickListener(e -> okPressed());
		return area;
	}

	@Override
	protected void okPressed() {
		// Recorded before super.okPressed() closes the dialog, while the viewer's control still
		// exists.
		value = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		super.okPressed();
	}

	public Object getValue() {
		return value;
	}
}
