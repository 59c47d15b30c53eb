/*
 * Gantt event whose getPercentComplete always reports -1, no matter the value it was built with;
 * the constructor passes a fixed 0 to GanttEvent between the end date and the settings.
 */
package com.belrorex.plugin.web.tplproduit.tool;

import java.util.Calendar;

import org.eclipse.nebula.widgets.ganttchart.GanttChart;
import org.eclipse.nebula.widgets.ganttchart.GanttEvent;
import org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings;
import org.eclipse.swt.graphics.Image;

public class CGanttEvent extends GanttEvent {

	public CGanttEvent(GanttChart chart, Object data, String text,
			Calendar startDate, Calendar endDate, IGanttEventSettings settings, Image picture) {
		super(chart, data, text, startDate, endDate, 0, settings, picture);
	}

	@Override
	public int getPercentComplete() {
		return -1;
	}
}
