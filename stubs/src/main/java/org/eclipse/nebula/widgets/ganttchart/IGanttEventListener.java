/*
 * Stand-in for the Nebula Gantt chart, which no registry serves: what the chart tells about the user's actions on bars.
 */
package org.eclipse.nebula.widgets.ganttchart;

import java.util.ArrayList;

import org.eclipse.swt.events.MouseEvent;

public interface IGanttEventListener {

	/** Mouse-up types given to eventMouseUp. */
	int MOUSE_UP_CLICK = 0;
	int MOUSE_UP_MOVED = 1;
	int MOUSE_UP_RESIZED = 2;

	void eventSelected(IGanttEvent event, ArrayList<IGanttEvent> allSelectedEvents, MouseEvent me);

	void eventDoubleClicked(IGanttEvent event, MouseEvent me);

	void eventPropertiesSelected(IGanttEvent event);

	void eventsDeleteRequest(ArrayList<IGanttEvent> events, MouseEvent me);

	void eventsMoved(ArrayList<IGanttEvent> events, MouseEvent me);

	void eventsResized(ArrayList<IGanttEvent> events, MouseEvent me);

	/** After a move or resize (types 1 and 2) or a plain click (0) on an event. */
	void eventMouseUp(IGanttEvent event, int mouseEventType);

	void zoomedIn(int newZoomLevel);

	void zoomedOut(int newZoomLevel);

	void zoomReset();
}
