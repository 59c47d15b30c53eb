/*
 * Supplies the chart factory's concrete product: each call builds a new LineChart with the given
 * parent, style and title.
 */
package com.belrorex.common.charts;

import org.eclipse.swt.widgets.Composite;

public class LineChartFactoryImpl extends LineChartFactory {

	@Override
	ILineChart createLineChartInternal(Composite parent, int style, String title) {
		return new LineChart(parent, style, title);
	}
	
}
