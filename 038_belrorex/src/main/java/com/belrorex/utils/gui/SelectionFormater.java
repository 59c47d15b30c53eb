package com.belrorex.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;

/**
 * Paints the selected rows of a tree or table in the selection colours whether or not the control
 * has the focus, so a selection stays visible while the user works elsewhere.
 */
public class SelectionFormater implements Listener {
	private static final SelectionFormater instance = new SelectionFormater();

	public static SelectionFormater getInstance() {
		return instance;
	}

	public void formatSelection(Tree tree) {
		hook(tree);
	}

	public void formatSelection(Table table) {
		hook(table);
	}

	private void hook(Control control) {
		control.removeListener(SWT.EraseItem, this);
		control.addListener(SWT.EraseItem, this);
	}

	@Override
	public void handleEvent(Event event) {
		if ((event.detail & SWT.SELECTED) == 0)
			return;
		Scrollable control = (Scrollable) event.widget;
		GC gc = event.gc;
		Color oldBackground = gc.getBackground();
		Rectangle area = control.getClientArea();
		gc.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
		gc.fillRectangle(area.x, event.y, area.width + Math.max(0, -area.x), event.height);
		gc.setBackground(oldBackground);
		gc.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
		event.detail &= ~SWT.SELECTED;
	}
}
