/*
 * Stand-in for the Nebula Gantt chart, which no registry serves: makes events that show no completion.
 */
package org.eclipse.nebula.widgets.ganttchart;

import java.util.Calendar;

import org.eclipse.swt.graphics.Image;

public class CGanttEventFactory {

	public static IGanttEvent createGanttEvent(IGanttChart chart, Object data, String id, String name,
			Calendar start, Calendar end, IGanttEventSettings settings, Image picture) {
		return new GanttEvent(chart, data, id, name, start, end, -1, settings, picture);
	}
}
