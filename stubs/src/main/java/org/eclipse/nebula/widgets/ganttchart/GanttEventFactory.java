/*
 * Stand-in for the Nebula Gantt chart, which no registry serves: makes events, each added to its chart.
 */
package org.eclipse.nebula.widgets.ganttchart;

import java.util.Calendar;

import org.eclipse.swt.graphics.Image;

public class GanttEventFactory {

	/** A scope event, spanning the events later given to its addScopeEvent. */
	public static IGanttEvent createGanttEvent(IGanttChart chart, Object data, String id, String name,
			IGanttEventSettings settings) {
		return new GanttEvent(chart, data, id, name, settings);
	}

	public static IGanttEvent createGanttEvent(IGanttChart chart, Object data, String id, String name,
			Calendar start, Calendar end, int percentComplete, IGanttEventSettings settings, Image picture) {
		return new GanttEvent(chart, data, id, name, start, end, percentComplete, settings, picture);
	}
}
