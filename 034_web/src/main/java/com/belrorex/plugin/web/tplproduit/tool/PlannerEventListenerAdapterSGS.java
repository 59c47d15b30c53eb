/*
 * Session-scoped listener for Gantt chart events in the template planner. It is also an Observable
 * that passes the PublicationGEObject of each selected publication event to its observers.
 * Double-clicking or choosing Properties opens TemplatePublicationsAction for the publication, and
 * delete requests toggle its deleted flag and save it. A mouse-up after a move or resize either
 * saves the new dates or, for permanent publications, reloads the planner input. setPlanner must
 * be called before double-click, properties, delete and selection callbacks arrive, since those
 * use tplPlanner without a null check. Under RAP, right-clicking builds a popup whose items route
 * back into the same handlers.
 */
package com.belrorex.plugin.web.tplproduit.tool;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.plugin.web.action.TemplatePublicationsAction;
import com.belrorex.plugin.web.beans.PublicationGEObject;
import com.belrorex.plugin.web.tplproduit.Activator;
import com.belrorex.plugin.web.tplproduit.gui.TplPlannerGui;

import java.util.ArrayList;
import java.util.Observable;

import org.eclipse.nebula.widgets.ganttchart.IGanttEvent;
import org.eclipse.nebula.widgets.ganttchart.IGanttEventListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class PlannerEventListenerAdapterSGS extends Observable implements IGanttEventListener {

    /**
     * Planner refreshed after edits. It is set through setPlanner, and only eventMouseUp tolerates
     * it being null.
     */
    private TplPlannerGui tplPlanner;
    /**
     * Last popup built by showMenu. It is kept so it can be hidden and disposed before the next
     * one is created.
     */
    private Menu mRightClickMenu;

    public static PlannerEventListenerAdapterSGS getInstance() {
        // One instance per UI session, created with the plugin Activator's class loader.
        return (PlannerEventListenerAdapterSGS) SingletonProviderGeneric.getUiSessionInstance4Class(
                PlannerEventListenerAdapterSGS.class, Activator.class.getClassLoader());
    }

    private PlannerEventListenerAdapterSGS() {
        super();
    }

    public void setPlanner(TplPlannerGui _tplPlanner) {
        tplPlanner = _tplPlanner;
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#eventDoubleClicked
     */
    public void eventDoubleClicked(IGanttEvent event, MouseEvent me) {
        // The properties editor runs first, then the planner input is reloaded so the edits
        // appear.
        eventPropertiesSelected(event);
        tplPlanner.setPlannerDataInput();
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#eventPropertiesSelected
     */
    public void eventPropertiesSelected(IGanttEvent event) {
        // Events whose data is not a PublicationGEObject are ignored.
        if (event.getData() instanceof PublicationGEObject) {
            TemplatePublicationsAction edition = new TemplatePublicationsAction();
            edition.setInput(((PublicationGEObject) event.getData()).getPublication());
            // After the edit action runs, the planner is repainted. For a double-click, it is also
            // reloaded by the caller.
            edition.run();
            tplPlanner.repaint();
        }
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#eventsDeleteRequest
     */
    public void eventsDeleteRequest(ArrayList<IGanttEvent> events, MouseEvent me) {
        // Each event is saved and repainted on its own, so N publication events cause N saves and
        // N repaints.
        for (int i = 0; i < events.size(); i++) {
            IGanttEvent event = events.get(i);
            if (event.getData() instanceof PublicationGEObject) {
                // toggles the deleted state of the publication
                PublicationGEObject pubGE = ((PublicationGEObject) event.getData());
                // Toggles based on the publication's current state: a publication with deleted
                // false is marked deleted, and a deleted one is restored.
                pubGE.setDeleted(!pubGE.getPublication().isDeleted());
                pubGE.saveOrUpdate();
                tplPlanner.repaint();
            }
        }
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#eventSelected
     */
    public void eventSelected(IGanttEvent event, ArrayList<IGanttEvent> allSelectedEvents, MouseEvent me) {
        if (event.getData() instanceof PublicationGEObject) {

            // The custom popup menu is built only under RAP and only for mouse button 3. Selection
            // is notified on every platform.
            if (GuiUtils.isRap()) {
                if (me.button == 3) {
                    // Hides and disposes the previous popup so at most one stays alive.
                    if (mRightClickMenu != null) {
                        mRightClickMenu.setVisible(false);
                        mRightClickMenu.dispose();
                    }
                    showMenu(me.x, me.y, event, me);
                }
            }
            // setChanged is needed because Observable.notifyObservers does nothing unless the
            // changed flag is set.
            setChanged();
            notifyObservers(event.getData());
        }
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#eventsMoved
     */
    public void eventsMoved(ArrayList<IGanttEvent> events, MouseEvent me) {
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#eventsResized
     */
    public void eventsResized(ArrayList<IGanttEvent> events, MouseEvent me) {
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#zoomedIn(int)
     */
    public void zoomedIn(int newZoomLevel) {
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#zoomedOut(int)
     */
    public void zoomedOut(int newZoomLevel) {
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#zoomReset()
     */
    public void zoomReset() {
    }

    public void eventMouseUp(IGanttEvent event, int mouseEventType) {
        // A null event returns early, before any data access.
        if (event == null)
            return;
        if (event.getData() instanceof PublicationGEObject) {
            PublicationGEObject pubGE = ((PublicationGEObject) event.getData());
            // 1 = move, 2 = resize
            if (mouseEventType == 1 || mouseEventType == 2) {
                // Non-permanent publications save the new bar dates. Permanent ones are not saved,
                // and the planner input is reloaded instead.
                if (!pubGE.isPermanent()) {
                    pubGE.setStartDate(event.getStartDate().getTime());
                    pubGE.setEndDate(event.getEndDate().getTime());
                    pubGE.saveOrUpdate();
                } else if (tplPlanner != null) {
                    tplPlanner.setPlannerDataInput();
                }
            }
        }

    }

    private void showMenu(final int x, final int y, final IGanttEvent event, final MouseEvent me) {
        // The menu is parented to the display's currently active shell and shown at the raw mouse
        // coordinates.
        mRightClickMenu = new Menu(Display.getDefault().getActiveShell(), SWT.POP_UP);

        if (event != null) {
            final MenuItem delete = new MenuItem(mRightClickMenu, SWT.PUSH);
            delete.setText("Delete");
            delete.addListener(SWT.Selection, new Listener() {

                // Delete wraps the single event in a list so it can reuse eventsDeleteRequest,
                // which then toggles the deleted flag.
                public void handleEvent(Event e) {
                    ArrayList<IGanttEvent> events = new ArrayList<IGanttEvent>();
                    events.add(event);
                    PlannerEventListenerAdapterSGS.this.eventsDeleteRequest(events, me);
                }
            });

            final MenuItem properties = new MenuItem(mRightClickMenu, SWT.PUSH);
            properties.setText("Properties");
            properties.addListener(SWT.Selection, new Listener() {

                public void handleEvent(Event e) {
                    // Properties opens the same editor as a double-click, but without reloading
                    // the planner input afterward.
                    PlannerEventListenerAdapterSGS.this.eventPropertiesSelected(event);
                }
            });
        }

        mRightClickMenu.setLocation(x, y);
        // Shown right after being positioned. It is disposed on the next right-click selection.
        mRightClickMenu.setVisible(true);
    }

}
