package com.belrorex.utils.gui;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Refreshes a viewer (whose filters read the text) once typing in the filter text has paused for
 * the given delay; Return refreshes at once.
 */
public class DynamicViewerFilter implements Listener {

	private final Text text;
	private final StructuredViewer viewer;
	private final long delay;
	private int generation;

	public DynamicViewerFilter(Text text, StructuredViewer viewer, long delay) {
		this.text = text;
		this.viewer = viewer;
		this.delay = delay;
		text.addListener(SWT.Modify, this);
		text.addListener(SWT.DefaultSelection, this);
	}

	@Override
	public void handleEvent(Event event) {
		final int current = ++generation;
		if (event.type == SWT.DefaultSelection) {
			refresh();
			return;
		}
		text.getDisplay().timerExec((int) delay, new Runnable() {
			public void run() {
				if (current == generation)
					refresh();
			}
		});
	}

	/** Refreshes the viewer now. */
	public void refresh() {
		if (viewer.getControl() != null && !viewer.getControl().isDisposed())
			viewer.refresh();
	}

	public Text getText() {
		return text;
	}

	public StructuredViewer getViewer() {
		return viewer;
	}
}
