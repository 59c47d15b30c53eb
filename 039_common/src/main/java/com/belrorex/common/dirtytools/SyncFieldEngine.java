package com.belrorex.common.dirtytools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Keeps the parts that show one field of the input (on different pages of an editor) showing the
 * same value: when one is edited, the others take its value.
 */
public class SyncFieldEngine {
	private final Map<String, List<GuiPartToControl>> parts = new LinkedHashMap<String, List<GuiPartToControl>>();
	private boolean syncing;

	/** Records a part as showing the field (a dotted property path). */
	public void recordSyncPart(String field, final GuiPartToControl part) {
		List<GuiPartToControl> list = parts.get(field);
		if (list == null) {
			list = new ArrayList<GuiPartToControl>();
			parts.put(field, list);
		}
		if (list.contains(part))
			return;
		list.add(part);
		part.setSync(this, field);
		Control control = part.getControl();
		if (control != null) {
			Listener l = new Listener() {
				public void handleEvent(Event event) {
					sync(part);
				}
			};
			control.addListener(SWT.Modify, l);
			control.addListener(SWT.Selection, l);
		}
	}

	public List<GuiPartToControl> getSyncParts(String field) {
		List<GuiPartToControl> list = parts.get(field);
		return list == null ? new ArrayList<GuiPartToControl>() : list;
	}

	/** Gives the other parts of the same field the value of this one. */
	public void sync(GuiPartToControl source) {
		if (syncing || source.getSyncField() == null)
			return;
		syncing = true;
		try {
			Object value = source.getValue();
			for (GuiPartToControl p : getSyncParts(source.getSyncField()))
				if (p != source)
					p.write(value);
		} finally {
			syncing = false;
		}
	}

	/** Shows a value set in code in every part of the field. */
	public void manualSync(String field, Object value) {
		if (syncing)
			return;
		syncing = true;
		try {
			for (GuiPartToControl p : getSyncParts(field))
				p.write(value);
		} finally {
			syncing = false;
		}
	}
}
