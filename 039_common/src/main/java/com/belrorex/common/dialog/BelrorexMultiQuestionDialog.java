/*
 * Shows a dialog with one check box per question, each preset from the map given, and returns a
 * copy of that map holding the answers plus an "ok" entry. open(title, questions) stores the copy
 * before the base open builds the area from it. okPressed writes each box's state back before
 * closing, so a cancel returns the preset values.
 */
package com.belrorex.common.dialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * One check box per yes/no question, preset to the value given. open hands back the answers and,
 * under "ok", whether the user confirmed.
 */
public class BelrorexMultiQuestionDialog extends Dialog {

	public static final String OK_KEY = "ok";

	private String title;
	private HashMap<String, Boolean> questions;
	private final Map<String, Button> boxes = new LinkedHashMap<String, Button>();

	public BelrorexMultiQuestionDialog(Shell parentShell) {
		super(parentShell);
	}

	public HashMap<String, Boolean> open(String title, HashMap<String, Boolean> questions) {
		this.title = title;
		this.questions = new HashMap<String, Boolean>(questions);
		int code = open();
		// Put last, so the confirmation replaces any question keyed "ok"; after a cancel the map
		// still holds the preset values.
		this.questions.put(OK_KEY, code == Window.OK);
		return this.questions;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title == null ? "" : title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		for (Map.Entry<String, Boolean> q : questions.entrySet()) {
			Button box = new Button(area, SWT.CHECK);
			box.setText(q.getKey());
			box.setSelection(Boolean.TRUE.equals(q.getValue()));
			// Kept by question so okPressed can read each box back.
			boxes.put(q.getKey(), box);
		}
		return area;
	}

	@Override
	protected void okPressed() {
		for (Map.Entry<String, Button> b : boxes.entrySet())
			questions.put(b.getKey(), b.getValue().getSelection());
		super.okPressed();
	}
}
