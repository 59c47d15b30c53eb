package com.belrorex.common.dirtytools;

import com.belrorex.common.tools.combos.ComboControler;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * One widget (control or viewer) of a gui, named by a component id (partId) for the rights.
 * A controlled part follows the edit state: enabled while the input is being edited, disabled
 * otherwise, and its changes make the part dirty. A right-only part is enabled by the rights
 * alone, whatever the edit state.
 */
public class GuiPartToControl {
	private final String guiId;
	private final Object part;
	private final String partId;
	private final boolean controled;
	private final boolean rightOnly;
	private boolean readOnly;
	private DirtyControler dirtyControler;
	private SyncFieldEngine syncFieldEngine;
	private String syncField;

	public GuiPartToControl(Object part, String partId) {
		this(null, part, partId, true, false);
	}

	public GuiPartToControl(Object part, String partId, boolean controled) {
		this(null, part, partId, controled, false);
	}

	public GuiPartToControl(String guiId, Object part, String partId) {
		this(guiId, part, partId, true, false);
	}

	public GuiPartToControl(String guiId, Object part, String partId, boolean controled) {
		this(guiId, part, partId, controled, false);
	}

	public GuiPartToControl(String guiId, Object part, String partId, boolean controled, boolean rightOnly) {
		this.guiId = guiId;
		this.part = part;
		this.partId = partId;
		this.controled = controled;
		this.rightOnly = rightOnly;
	}

	public String getGuiId() {
		return guiId;
	}

	public Object getPart() {
		return part;
	}

	public String getPartId() {
		return partId;
	}

	public boolean isControled() {
		return controled;
	}

	public boolean isRightOnly() {
		return rightOnly;
	}

	/** A read-only part stays disabled whatever the edit state and the rights. */
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		Control c = getControl();
		if (readOnly && c != null && !c.isDisposed())
			c.setEnabled(false);
	}

	/** Same as getControl. */
	public Control getPartControl() {
		return getControl();
	}

	/** Shows a value as an edit: the part becomes dirty like when the user types it. */
	public void setControlValue(String value) {
		write(value);
		if (dirtyControler != null)
			dirtyControler.dirtWorker(this);
		if (syncFieldEngine != null)
			syncFieldEngine.sync(this);
	}

	/** The SWT control of the part (a viewer's control for a viewer, the combo of a ComboControler). */
	public Control getControl() {
		if (part instanceof Control)
			return (Control) part;
		if (part instanceof Viewer)
			return ((Viewer) part).getControl();
		if (part instanceof ComboControler)
			return ((ComboControler) part).getCombo();
		return null;
	}

	void setDirtyControler(DirtyControler dirtyControler) {
		this.dirtyControler = dirtyControler;
	}

	void setSync(SyncFieldEngine engine, String field) {
		this.syncFieldEngine = engine;
		this.syncField = field;
	}

	String getSyncField() {
		return syncField;
	}

	/** The value the widget shows: text, check state, or the selected element of a viewer. */
	public Object getValue() {
		if (part instanceof Text)
			return ((Text) part).getText();
		if (part instanceof StyledText)
			return ((StyledText) part).getText();
		if (part instanceof Combo)
			return ((Combo) part).getText();
		if (part instanceof CCombo)
			return ((CCombo) part).getText();
		if (part instanceof Label)
			return ((Label) part).getText();
		if (part instanceof Button)
			return Boolean.valueOf(((Button) part).getSelection());
		if (part instanceof Spinner)
			return Integer.valueOf(((Spinner) part).getSelection());
		if (part instanceof Viewer) {
			ISelection sel = ((Viewer) part).getSelection();
			return sel instanceof StructuredSelection ? ((StructuredSelection) sel).getFirstElement() : null;
		}
		return null;
	}

	/**
	 * Shows a value loaded from the input. This is no edit: the part does not become dirty, and
	 * the parts synchronised with it show the same value.
	 */
	public void setInputValue(Object value) {
		if (dirtyControler != null)
			dirtyControler.startLoading();
		try {
			write(value);
			if (syncFieldEngine != null)
				syncFieldEngine.sync(this);
		} finally {
			if (dirtyControler != null)
				dirtyControler.endLoading();
		}
	}

	void write(Object value) {
		String text = value == null ? "" : String.valueOf(value);
		if (part instanceof Text)
			((Text) part).setText(text);
		else if (part instanceof StyledText)
			((StyledText) part).setText(text);
		else if (part instanceof Combo) {
			Combo combo = (Combo) part;
			if ((combo.getStyle() & SWT.READ_ONLY) != 0)
				combo.select(combo.indexOf(text));
			else
				combo.setText(text);
		}
		else if (part instanceof CCombo)
			((CCombo) part).setText(text);
		else if (part instanceof Label)
			((Label) part).setText(text);
		else if (part instanceof Button)
			((Button) part).setSelection(Boolean.TRUE.equals(value) || "true".equals(value));
		else if (part instanceof Spinner)
			((Spinner) part).setSelection(value instanceof Number ? ((Number) value).intValue() : parseInt(text));
		else if (part instanceof StructuredViewer)
			((StructuredViewer) part).setSelection(value == null ? StructuredSelection.EMPTY : new StructuredSelection(value), true);
	}

	private static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public String toString() {
		return partId;
	}
}
