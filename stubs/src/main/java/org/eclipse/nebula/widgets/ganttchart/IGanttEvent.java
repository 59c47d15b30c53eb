/*
 * Stand-in for the Nebula Gantt chart, which no registry serves: one bar (or, with scope events, a bracket over them).
 */
package org.eclipse.nebula.widgets.ganttchart;

import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public interface IGanttEvent {

	Object getData();

	void setData(Object data);

	String getId();

	String getName();

	/** The stored start; changing the returned calendar moves the bar. A scope event gives its first child's start. */
	Calendar getStartDate();

	void setStartDate(Calendar start);

	Calendar getEndDate();

	void setEndDate(Calendar end);

	/** 0 to 100; -1 when no completion is shown. */
	int getPercentComplete();

	Image getPicture();

	IGanttEventSettings getSettings();

	Color getStatusColor();

	void setStatusColor(Color color);

	Color getGradientStatusColor();

	void setGradientStatusColor(Color color);

	/** Makes this event a scope over the given one. */
	void addScopeEvent(IGanttEvent event);

	List<IGanttEvent> getScopeEvents();

	boolean isScope();
}
