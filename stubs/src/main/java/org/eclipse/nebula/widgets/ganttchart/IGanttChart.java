/*
 * Stand-in for the Nebula Gantt chart, which no registry serves: the chart as the screens hold it.
 */
package org.eclipse.nebula.widgets.ganttchart;

public interface IGanttChart {

	void setLayoutData(Object layoutData);

	void addGanttEventListener(IGanttEventListener listener);

	/** Removes every event from the chart. */
	void clearEvents();

	/** Lays out and repaints after events were added, removed, sorted or changed. */
	void redrawGanttChart();

	/** The drawing area, which holds the chart's events in row order. */
	GanttComposite getGanttComposite();
}
