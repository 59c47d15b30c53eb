package com.belrorex.plugin.web.tplproduit.tool;

import com.belrorex.plugin.web.action.TemplatePublicationsAction;
import com.belrorex.plugin.web.beans.PublicationGEObject;
import com.belrorex.plugin.web.tplproduit.gui.TplPlannerGui;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Observable;

import org.eclipse.nebula.widgets.ganttchart.GanttEvent;
import org.eclipse.nebula.widgets.ganttchart.IGanttEventListener;
import org.eclipse.swt.events.MouseEvent;

/**
 * Singleton listener for the planner's Gantt events. Observers are notified
 * with the publication object of a selected event.
 */
public class PlannerEventListenerAdater extends Observable
         		   				  implements IGanttEventListener {

	/**
	 * One listener is shared by the whole chart. setPlanner must be called before any handler that
	 * uses tplPlanner runs.
	 */
	private static PlannerEventListenerAdater instance=null;
	
	private TplPlannerGui tplPlanner;
	
	public static PlannerEventListenerAdater getInstance() {
		if (instance == null) {
			instance = new PlannerEventListenerAdater();
		}
		
		return instance;
	} 
	
	private PlannerEventListenerAdater() {
	}

	public void setPlanner(TplPlannerGui _tplPlanner) {
		tplPlanner = _tplPlanner;
	}
	
	/**
     * Triggered when a double click is received on one event.
     * @param event 
	 * @param mouseEvent The original MouseEvent that called this.
	 */
	public void eventDoubleClicked(final GanttEvent event, final MouseEvent mouseEvent) {
		// currently same action as in eventPropertiesSelected
		eventPropertiesSelected(event);
		// Runs after the properties action, and also when the data is not a publication.
		tplPlanner.setPlannerDataInput();
	}

	/**
     * Triggered when the "properties" option from the popup menu is selected 
     * on one event.
	 * @param event 
     */
	public void eventPropertiesSelected(final GanttEvent event) {
		if (event.getData() instanceof PublicationGEObject) {
			TemplatePublicationsAction edition = 
				new TemplatePublicationsAction(((PublicationGEObject) event.getData()).getPublication());
			edition.run();
			// Repaints only after the edit action has run, so the bar shows the edited values.
			tplPlanner.repaint();
		}
	}

	/**
     * Called when a delete request is received on one or more events.
     * Toggles the deleted state of each publication and saves it.
     * @param events
	 * @param mouseEvent 
     */
	public void eventsDeleteRequest(final ArrayList<GanttEvent> events, final MouseEvent mouseEvent) {
		for (int i = 0; i < events.size(); i++) {
			GanttEvent event = events.get(i);
			if (event.getData() instanceof PublicationGEObject) {
				PublicationGEObject pubGE = (PublicationGEObject) event.getData();
				// Sets the opposite of the stored deleted flag, so a delete request on a deleted
				// publication restores it.
				pubGE.setDeleted(!pubGE.getPublication().isDeleted());
				pubGE.saveOrUpdate();
				
				// Repaints once per publication event, after that event is saved.
				tplPlanner.repaint();
			}
		}
	}

	/**
     * Called when one event is selected. Observers are notified with the
     * publication object of the event.
	 * @param event 
     * @param allSelectedEvents
	 * @param mouseEvent 
     */
	public void eventSelected(final GanttEvent event, final ArrayList<GanttEvent> allSelectedEvents, final MouseEvent mouseEvent) {
		if (event.getData() instanceof PublicationGEObject) {
			// Observable only notifies while the changed flag is set, and notifyObservers clears
			// it again.
			setChanged();
			notifyObservers(event.getData());
		}
	}
	
	/**
	 * Called when events are moved.
	 * @param events 
	 * @param mouseEvent 
	 */
	public void eventsMoved(final ArrayList<GanttEvent> events, final MouseEvent mouseEvent) {
		// currently no action needed here, transaction serialization is done
		// in eventMouseUp
	}

	/**
	 * Called when events are resized.
	 * @param events 
	 * @param mouseEvent 
	 */
	public void eventsResized(final ArrayList<GanttEvent> events, final MouseEvent mouseEvent) {
		// currently no action needed here, transaction serialization is done
		// in eventMouseUp
	}
	
	/**
	 * Zoom changes need no action here.
	 */
	public void zoomedIn(int newZoomLevel) {	
	}

	public void zoomedOut(int newZoomLevel) {	
	}

	public void zoomReset() {
		// do nothing
	}
	
	/**
	 * Called when the mouse button is released on an event.
	 * After a move or resize, a permanent publication snaps back to its
	 * dates, any other publication is saved with the new dates.
	 * 
     * @param event that was clicked
     * @param mouseEventType specifying what type of event occurred
     */
	public void eventMouseUp(final GanttEvent event, final int mouseEventType) {
		// A null event can arrive, so it is ignored rather than dereferenced.
		if (event == null) {
			return;
		}
		
		if (event.getData() instanceof PublicationGEObject) {
			PublicationGEObject pubGE = 
				(PublicationGEObject) event.getData();
			
			// 1: moved, 2: resized
			if (mouseEventType == 1 || 
				mouseEventType == 2) {

				// Permanent publications keep their stored dates. The bar is reset to them and
				// nothing is saved.
				if (pubGE.isPermanent()) {
					// snap back to init value
					Calendar cal = Calendar.getInstance();
					cal.setTime(pubGE.getStartDate());
					event.setStartDate(cal);
					
					// A new Calendar, so the start and end dates never share one mutable instance.
					cal = Calendar.getInstance();
					cal.setTime(pubGE.getEndDate());
					event.setEndDate(cal);
				} else {
					// Other publications take the bar's new dates and are saved straight away.
					pubGE.setStartDate(event.getStartDate().getTime());
					pubGE.setEndDate(event.getEndDate().getTime());
					pubGE.saveOrUpdate();
				}
			}
		}
	}
}
