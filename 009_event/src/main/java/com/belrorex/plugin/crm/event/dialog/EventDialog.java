/*
 * Event editing dialog that saves the event through CustFactory and then, only for types that are
 * both calendar and action types, syncs it with the scheduler. A new event becomes an appointment
 * or a meeting request, and an existing one updates its appointment. The sync runs on the calling
 * thread under a busy cursor, after the save has finished.
 */
package com.belrorex.plugin.crm.event.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.event.gui.EventDialogGui;
import com.belrorex.plugin.scheduler.model.SchedulerFactory;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class EventDialog extends BelrorexDialog {
	private final Logger logger = Logger.getLogger(this.getClass());
	private EventDialogGui gui;

	public EventDialog(Shell parentShell) {
		super(parentShell, new Point(588, 600));
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		if (gui == null) {
			gui = new EventDialogGui();
		}
		return gui;
	}

	@Override
	public IClient save(IClient daoToSave) {
		// Read before saving, so it records whether the event was new when the dialog submitted
		// it.
		final boolean isNew = daoToSave.isVolatile();
		final CustEventClient event = CustFactory.getInstance().saveCustEvent((CustEventClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), 0,
				ClientPoolTagger.getInstance().getGenericTag());
		try {
			// Together with the next check, only types that are both calendar and action types
			// reach the scheduler sync; e.g. a calendar type that is not an action type returns at
			// the second check.
			if (!event.getLuEventType().isCalendarType()) {
				return event;
			}

			if (!event.getLuEventType().isActionType()) {
				if (event.getLuEventType().isCalendarType()) {
					return event;
				}

			}
		} catch (Exception e1) {
			// Any exception while reading the type is logged, and the saved event is returned
			// without a sync.
			if (event != null)
				logger.error(Convertion.debugMsg("eventId:", event.getEventId()), e1);
			else
				logger.error("event is null", e1);

			return event;
		}

		// showWhile runs the Runnable on the calling thread and returns only after it finishes.
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			boolean state = false;

			@Override
			public void run() {
				// state turns true after the first pass whether or not a FetchException occurred,
				// so the body runs once.
				while (!state) {
					try {
						if (isNew) {
							EmpUserClient owner = EmpFactory.getInstance().loadEmp(event.getEmpUserOwner().getUserId(), gui.getClientTag());
							// When the current system user owns the event, it gets a plain
							// appointment; any other owner gets a meeting addressed to that
							// owner's work email.
							if (UserContextSGS.getInstance().getSystemUserId().equals(event.getEmpUserOwner().getUserId())) {
								SchedulerFactory.createScheduler().setOutlookAppointment(event);
							} else {
								SchedulerFactory.createScheduler().setOutlookMeeting(event, owner.getWorkEmail());
							}
						} else {
							SchedulerFactory.createScheduler().updateOutlookAppointment(event);
						}
					} catch (FetchException e) {
						// A scheduler failure is only logged, and the already saved event is still
						// returned.
						logger.error("", e);
					}
					state = true;
				}
			}
		});

		return event;
	}
}
