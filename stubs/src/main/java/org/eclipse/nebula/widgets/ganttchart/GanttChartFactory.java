/*
 * Stand-in for the Nebula Gantt chart, which no registry serves: makes the chart.
 */
package org.eclipse.nebula.widgets.ganttchart;

import org.eclipse.swt.widgets.Composite;

public class GanttChartFactory {

	public static IGanttChart createGanttChart(Composite parent, int style) {
		return new GanttChart(parent, style);
	}
}
