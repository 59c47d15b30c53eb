/*
 * Stand-in for the Nebula Gantt chart, which no registry serves: one event, added to its chart
 * when made.
 */
package org.eclipse.nebula.widgets.ganttchart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class GanttEvent implements IGanttEvent {

	private Object data;
	private final String id;
	private final String name;
	private Calendar startDate;
	private Calendar endDate;
	private final int percentComplete;
	private final IGanttEventSettings settings;
	private final Image picture;
	private Color statusColor;
	private Color gradientStatusColor;
	private final List<IGanttEvent> scopeEvents = new ArrayList<IGanttEvent>();

	/** A scope event: its dates are those of its scope events. */
	public GanttEvent(IGanttChart chart, Object data, String id, String name, IGanttEventSettings settings) {
		this(chart, data, id, name, null, null, -1, settings, null);
	}

	public GanttEvent(IGanttChart chart, Object data, String name, Calendar startDate, Calendar endDate,
			int percentComplete, IGanttEventSettings settings, Image picture) {
		this(chart, data, null, name, startDate, endDate, percentComplete, settings, picture);
	}

	public GanttEvent(IGanttChart chart, Object data, String id, String name, Calendar startDate, Calendar endDate,
			int percentComplete, IGanttEventSettings settings, Image picture) {
		this.data = data;
		this.id = id;
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
		this.percentComplete = percentComplete;
		this.settings = settings;
		this.picture = picture;
		chart.getGanttComposite().getEvents().add(this);
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Calendar getStartDate() {
		if (isScope()) {
			Calendar first = null;
			for (IGanttEvent e : scopeEvents) {
				Calendar c = e.getStartDate();
				if (c != null && (first == null || c.before(first))) {
					first = c;
				}
			}
			return first == null ? null : (Calendar) first.clone();
		}
		return startDate;
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}

	public Calendar getEndDate() {
		if (isScope()) {
			Calendar last = null;
			for (IGanttEvent e : scopeEvents) {
				Calendar c = e.getEndDate();
				if (c != null && (last == null || c.after(last))) {
					last = c;
				}
			}
			return last == null ? null : (Calendar) last.clone();
		}
		return endDate;
	}

	public void setEndDate(Calendar endDate) {
		this.endDate = endDate;
	}

	public int getPercentComplete() {
		return percentComplete;
	}

	public Image getPicture() {
		return picture;
	}

	public IGanttEventSettings getSettings() {
		return settings;
	}

	public Color getStatusColor() {
		return statusColor;
	}

	public void setStatusColor(Color statusColor) {
		this.statusColor = statusColor;
	}

	public Color getGradientStatusColor() {
		return gradientStatusColor;
	}

	public void setGradientStatusColor(Color gradientStatusColor) {
		this.gradientStatusColor = gradientStatusColor;
	}

	public void addScopeEvent(IGanttEvent event) {
		scopeEvents.add(event);
	}

	public List<IGanttEvent> getScopeEvents() {
		return scopeEvents;
	}

	/**
	 * Unlike Nebula, where only the scope constructor marks an event as a scope, here any event
	 * made with neither a start nor an end counts as one. Such an event then takes its dates from
	 * its scope events.
	 */
	public boolean isScope() {
		return !scopeEvents.isEmpty() || (startDate == null && endDate == null);
	}
}
