/*
 * Stand-in for the Nebula Gantt chart, which no registry serves: the colours used when a chart is made.
 */
package org.eclipse.nebula.widgets.ganttchart;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class DefaultColorManager implements IColorManager {

	private final ColorCache cache = ColorCacheFactory.getColorCacheInstance();

	public Color getTooltipBackgroundColor() {
		return Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
	}

	public Color getTooltipForegroundColor() {
		return Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
	}

	public Color getTooltipForegroundColorFaded() {
		return cache.getColor(100, 100, 100);
	}

	public Color getDefaultEventColor() {
		return cache.getColor(81, 173, 224);
	}

	public Color getLineColor() {
		return cache.getColor(230, 230, 230);
	}

	public Color getWeekendColor() {
		return cache.getColor(245, 245, 245);
	}

	public Color getTodayLineColor() {
		return cache.getColor(255, 0, 0);
	}
}
