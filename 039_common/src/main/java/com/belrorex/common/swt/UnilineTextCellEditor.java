package com.belrorex.common.swt;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/** A one-line text editor; its control is made on first use (CellEditModif creates it). */
public class UnilineTextCellEditor extends TextCellEditor {

	public UnilineTextCellEditor() {
		super();
		setStyle(SWT.SINGLE);
	}

	public UnilineTextCellEditor(Composite parent) {
		super(parent, SWT.SINGLE);
	}
}
