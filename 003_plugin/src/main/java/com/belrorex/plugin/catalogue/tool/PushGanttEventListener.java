/*
 * Handles mouse events from a Nebula Gantt chart whose bars carry products, so that dragging a bar
 * changes a local product's push period. Only eventMouseUp acts; the other callbacks only log. On
 * mouse-up the bar's product is resolved and a lock is opened. The new dates are then either
 * saved, or the bar is put back to the stored period when the lock check fails. The gui reference
 * supplies the client tag for loading and is repainted after a revert.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dirtytools.LockManagerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.eclipse.nebula.widgets.ganttchart.IGanttEvent;
import org.eclipse.nebula.widgets.ganttchart.IGanttEventListener;
import org.eclipse.swt.events.MouseEvent;

public class PushGanttEventListener implements IGanttEventListener {

	private static final Logger logger = Logger.getLogger(PushGanttEventListener.class);
	
	private String okButton[] = { "Ok" };

	/**
	 * Supplies the client tag for product lookups and is repainted after a refused edit;
	 * setPlanner can replace it after construction.
	 */
	private IGuiBelrorex gui;

	/**
	 * @param _gui
	 */
	public PushGanttEventListener(IGuiBelrorex _gui) {
		this.gui = _gui;
	}

	public void setPlanner(IGuiBelrorex _gui) {
		this.gui = _gui;
	}

	/**
	 * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#eventDoubleClicked(org.eclipse.nebula.widgets.ganttchart.IGanttEvent,
	 *      org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public void eventDoubleClicked(IGanttEvent event, MouseEvent me) {
		logger.debug("eventDoubleClicked");
		// A double-click is routed to the properties handler, so any behaviour added there also
		// applies to double-clicks.
		eventPropertiesSelected(event);
	}

	/**
	 * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#eventPropertiesSelected(org.eclipse.nebula.widgets.ganttchart.IGanttEvent)
	 */
	@Override
	public void eventPropertiesSelected(IGanttEvent event) {
		logger.debug("eventPropertiesSelected");
	}

	/**
	 * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#eventsDeleteRequest(java.util.ArrayList,
	 *      org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public void eventsDeleteRequest(ArrayList events, MouseEvent me) {
		logger.debug("eventsDeleteRequest");
	}

	/**
	 * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#eventSelected(org.eclipse.nebula.widgets.ganttchart.IGanttEvent,
	 *      java.util.ArrayList, org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public void eventSelected(IGanttEvent event, ArrayList allSelectedEvents, MouseEvent me) {
		logger.debug("eventSelected");
	}

	/**
	 * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#eventsMoved(java.util.ArrayList,
	 *      org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public void eventsMoved(ArrayList events, MouseEvent me) {
		logger.debug("eventsMoved");
	}

	/**
	 * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#eventsResized(java.util.ArrayList,
	 *      org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public void eventsResized(ArrayList events, MouseEvent me) {
		logger.debug("eventsResized");
	}

	/**
	 * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#zoomedIn(int)
	 */
	@Override
	public void zoomedIn(int newZoomLevel) {

		logger.debug("zoomedIn");
	}

	/**
	 * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#zoomedOut(int)
	 */
	@Override
	public void zoomedOut(int newZoomLevel) {

		logger.debug("zoomedOut");
	}

	/**
	 * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventListener#zoomReset()
	 */
	@Override
	public void zoomReset() {
		logger.debug("zoomReset");
	}

	@Override
	public void eventMouseUp(IGanttEvent event, int mouseEventType) {
		logger.debug("eventMouseUp");
		
		// A null event returns before getData is called.
		if (event==null) return;
		
		// Only bars whose data is a CatProductClient or a CatProductLocalClient are handled; any
		// other data is ignored.
		if (!(event.getData() instanceof CatProductClient)
			&&
			!(event.getData() instanceof CatProductLocalClient))
			return;
		
		CatProductLocalClient productLocal;
		
		// A CatProductClient is turned into its local product through the factory, using the gui's
		// client tag.
		if (event.getData() instanceof CatProductClient)
			productLocal = CatFactory.getInstance().getCatProductLocal(((CatProductClient)event.getData()).getProductId(),gui.getClientTag());
		else
			productLocal = (CatProductLocalClient)event.getData();
		
		// Only mouse event types 1 and 2 touch locks or data; for any other type, the product
		// lookup above is the only work done.
		if (mouseEventType == 1 || 
				mouseEventType == 2 ) {
			
			// openLock yields a session id, and iAmLocking on that id decides between reverting
			// and saving.
			String lockerSessionId = LockManagerSGA.getInstance().openLock(productLocal);
					
			boolean isProductLock = LockManagerSGA.getInstance().iAmLocking(lockerSessionId);
			
			if (!isProductLock){
				GuiUtils.asyncMessageWarning("READ ONLY", LockManagerSGA.getInstance().getLockingMessage(lockerSessionId));
				// The event's start and end are reset in place from the product's stored push
				// start and stop, and the repaint then redraws the bar there, undoing the drag.
				event.getStartDate().setTime(productLocal.getPushStart()); 
				event.getEndDate().setTime(productLocal.getPushStop());
				gui.repaint();
			}else{
				// store the new push period and save the product
				productLocal.setPushStart(event.getStartDate().getTime());
				productLocal.setPushStop(event.getEndDate().getTime());
				
				// The save uses the system user id and the generic pool tag, not the gui's tag,
				// with 0 as the third argument.
				CatFactory.getInstance().saveCatProductLocal(productLocal, UserContextSGS.getInstance().getSystemUserId(), 
					0, ClientPoolTagger.getInstance().getGenericTag());
			}
		}
	}

}
