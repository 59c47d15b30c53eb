/*
 * Static entry point for line charts: the first call loads one implementation subclass through
 * SingletonProviderGeneric, and every call delegates to it.
 */
package com.belrorex.common.charts;

import com.belrorex.common.utils.SingletonProviderGeneric;

import org.eclipse.swt.widgets.Composite;

public abstract class LineChartFactory {

	private static LineChartFactory impl;

	/**
	 * Synchronized so that concurrent first calls create a single implementation.
	 */
	private static synchronized LineChartFactory getImpl() {
		if (impl == null)
			impl = (LineChartFactory) SingletonProviderGeneric.newImplementation(LineChartFactory.class);
		return impl;
	}

	public static ILineChart createLineChart(Composite parent, int style, String title) {
		return getImpl().createLineChartInternal(parent, style, title);
	}

	abstract ILineChart createLineChartInternal(Composite parent, int style, String title);
}
