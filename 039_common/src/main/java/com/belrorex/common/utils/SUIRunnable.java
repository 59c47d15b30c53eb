package com.belrorex.common.utils;

import org.eclipse.swt.widgets.Display;

/**
 * Runs a SessionRunnable on the UI thread of its display, waiting for it to finish.
 */
public class SUIRunnable implements Runnable {
	private final Display display;
	private final SessionRunnable sr;

	public SUIRunnable(Display display, SessionRunnable sr) {
		this.display = display;
		this.sr = sr;
	}

	@Override
	public void run() {
		if (display == null || display.isDisposed())
			return;
		if (display.getThread() == Thread.currentThread())
			sr.runInSession();
		else
			display.syncExec(new Runnable() {
				public void run() {
					sr.runInSession();
				}
			});
	}
}
