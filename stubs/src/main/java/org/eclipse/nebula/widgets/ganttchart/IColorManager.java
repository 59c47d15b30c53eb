/*
 * Stand-in for the Nebula Gantt chart, which no registry serves: the colours the chart and its tooltips use.
 */
package org.eclipse.nebula.widgets.ganttchart;

import org.eclipse.swt.graphics.Color;

public interface IColorManager {

	Color getTooltipBackgroundColor();

	Color getTooltipForegroundColor();

	Color getTooltipForegroundColorFaded();

	Color getDefaultEventColor();

	Color getLineColor();

	Color getWeekendColor();

	Color getTodayLineColor();
}
