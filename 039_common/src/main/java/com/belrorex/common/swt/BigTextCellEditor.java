package com.belrorex.common.swt;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/** A multi-line, wrapping text editor for long cell texts. */
public class BigTextCellEditor extends TextCellEditor {

	public BigTextCellEditor() {
		super();
		setStyle(SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
	}

	public BigTextCellEditor(Composite parent) {
		super(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
	}
}
