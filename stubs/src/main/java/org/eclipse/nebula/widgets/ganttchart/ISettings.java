/*
 * Stand-in for the Nebula Gantt chart, which no registry serves: the chart's own layout settings.
 */
package org.eclipse.nebula.widgets.ganttchart;

public interface ISettings {

	/** Width of one day at the initial zoom, in pixels. */
	int getDayWidth();

	int getHeaderHeight();

	/** Date pattern of the default tooltip. */
	String getDateFormat();
}
