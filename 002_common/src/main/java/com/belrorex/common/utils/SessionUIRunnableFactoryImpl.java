/*
 * Each call creates a new SUIRunnable carrying the given display and SessionRunnable.
 */
package com.belrorex.common.utils;

import org.eclipse.swt.widgets.Display;

public class SessionUIRunnableFactoryImpl extends SessionUIRunnableFactory{

	@Override
	Runnable createSessionUIRunnableInternal(Display _display, SessionRunnable _sr) {
		return new SUIRunnable(_display, _sr);
	}

}
