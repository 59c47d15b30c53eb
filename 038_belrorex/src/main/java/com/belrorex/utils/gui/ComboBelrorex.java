/*
 * Lets typing move the selection. Letters and digits typed within TYPING_PAUSE of each other build
 * a lower-cased prefix, and the first filtered element whose label starts with it is selected and
 * revealed. The key event is then consumed, so the combo does not also act on it.
 * setCompletion(false) turns this off.
 */
package com.belrorex.utils.gui;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * A combo viewer whose typed letters select the first entry whose text starts with them (while
 * completion is on).
 */
public class ComboBelrorex extends ComboViewer {

	private static final int TYPING_PAUSE = 1000;

	private boolean completion = true;
	private String typed = "";
	private long lastKeyTime;

	public ComboBelrorex(Combo combo) {
		super(combo);
		hookCompletion();
	}

	public ComboBelrorex(Composite parent, int style) {
		super(parent, style);
		hookCompletion();
	}

	private void hookCompletion() {
		getCombo().addListener(SWT.KeyDown, e -> {
			if (completion && Character.isLetterOrDigit(e.character)) {
				// SWT gives the event time as an unsigned millisecond count held in an int. The
				// mask keeps it non-negative as a long before it is subtracted from lastKeyTime.
				complete(e.character, e.time & 0xFFFFFFFFL);
				e.doit = false;
			}
		});
	}

	private void complete(char c, long time) {
		// Typing 'c' and then 'a' 300 ms later gives "ca". A key 1500 ms after the last one starts
		// over with its own character.
		typed = (time - lastKeyTime > TYPING_PAUSE ? "" : typed) + Character.toLowerCase(c);
		lastKeyTime = time;
		// Only an ILabelProvider gives the text to match. With any other provider the prefix is
		// kept, but nothing is selected.
		if (!(getLabelProvider() instanceof ILabelProvider))
			return;
		for (Object element : getFilteredChildren(getInput())) {
			String label = ((ILabelProvider) getLabelProvider()).getText(element);
			if (label != null && label.toLowerCase().startsWith(typed)) {
				setSelection(new StructuredSelection(element), true);
				return;
			}
		}
	}

	public ComboViewer getComboViewer() {
		return this;
	}

	public boolean isCompletion() {
		return completion;
	}

	public void setCompletion(boolean completion) {
		this.completion = completion;
	}

	@Override
	public IStructuredSelection getSelection() {
		return (IStructuredSelection) super.getSelection();
	}
}
