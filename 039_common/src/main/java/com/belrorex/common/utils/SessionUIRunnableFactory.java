package com.belrorex.common.utils;

import org.eclipse.swt.widgets.Display;

/**
 * Wraps a SessionRunnable in a Runnable that runs it on a display's UI thread.
 */
public abstract class SessionUIRunnableFactory {

	private static SessionUIRunnableFactory impl;

	private static synchronized SessionUIRunnableFactory getImpl() {
		if (impl == null)
			impl = (SessionUIRunnableFactory) SingletonProviderGeneric.newImplementation(SessionUIRunnableFactory.class);
		return impl;
	}

	public static Runnable createSessionUIRunnable(Display display, SessionRunnable sr) {
		return getImpl().createSessionUIRunnableInternal(display, sr);
	}

	abstract Runnable createSessionUIRunnableInternal(Display display, SessionRunnable sr);
}
