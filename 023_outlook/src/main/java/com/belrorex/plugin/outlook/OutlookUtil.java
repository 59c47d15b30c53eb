/*
 * Mirrors customer events into the local Outlook default calendar through a COM connector, and
 * reads calendar edits back into the events. An event is linked to its appointment by storing the
 * event id as the appointment's Location text. Lookups filter the calendar on that Location, then
 * check that the Location parses to a number equal to the id. buidAppointment copies event fields
 * onto an appointment; buildEvent copies appointment fields back and saves through CustFactory
 * when something differs. Each public method opens its own Outlook instance, and the two
 * synchronize methods do their work on a new thread.
 */
package com.belrorex.plugin.outlook;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;
import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.exception.LibraryNotFoundException;
import com.moyosoft.connector.ms.outlook.Outlook;
import com.moyosoft.connector.ms.outlook.appointment.OutlookAppointment;
import com.moyosoft.connector.ms.outlook.folder.FolderType;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;
import com.moyosoft.connector.ms.outlook.item.ItemsIterator;
import com.moyosoft.connector.ms.outlook.item.OutlookItem;
import com.moyosoft.connector.ms.outlook.meeting.MeetingStatus;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class OutlookUtil {
	final static Logger logger = Logger.getLogger(OutlookUtil.class);
	
	/**
	 * Creates a new appointment in the default calendar from the event and saves it. COM failures
	 * are logged at debug level and a missing native library at error level; the caller gets no
	 * signal either way.
	 */
	public static void setOutlookAppointment(CustEventClient event) {
		try {

			Outlook outlookApplication = new Outlook();
			OutlookFolder calendar = outlookApplication.getDefaultFolder(FolderType.CALENDAR);
			OutlookAppointment appointment = new OutlookAppointment(calendar);
			buidAppointment(event, appointment);
			appointment.save();

			outlookApplication.dispose();

		} catch (ComponentObjectModelException e) {
			logger.debug("", e);
		} catch (LibraryNotFoundException e) {
			logger.error("", e);
		}
	}
	
	/**
	 * Works like setOutlookAppointment, but adds guestEmail as a recipient and marks the item as a
	 * meeting, so send() dispatches an invitation instead of only saving the item.
	 */
	public static void setOutlookMeeting(CustEventClient event, String guestEmail) {
		try {

			Outlook outlookApplication = new Outlook();
			OutlookFolder calendar = outlookApplication.getDefaultFolder(FolderType.CALENDAR);
			OutlookAppointment appointment = new OutlookAppointment(calendar);
			buidAppointment(event, appointment);
			appointment.getRecipients().createNew(guestEmail);
			appointment.setMeetingStatus(MeetingStatus.MEETING);
			appointment.send();
			
			outlookApplication.dispose();

		} catch (ComponentObjectModelException e) {
			logger.debug("", e);
		} catch (LibraryNotFoundException e) {
			logger.error("", e);
		}
	}
	
	public static void updateOutlookAppointment(CustEventClient event) {
		try {

			Outlook outlookApplication = new Outlook();
			OutlookFolder calendar = outlookApplication.getDefaultFolder(FolderType.CALENDAR);
			// The Location filter ties an appointment to its event; for example, event id 42 gives
			// the filter [Location] = '42'.
			String filter = "[Location] = '" + event.getEventId() + "'";

			ItemsIterator iterator = calendar.getItems().findItems(filter, true);
			OutlookItem item = null;
			OutlookAppointment appointment;
			while (iterator.hasNext()) {
				item = iterator.nextItem();
				if (item != null && item.getType().isAppointment()) {
					appointment = (OutlookAppointment) item;
					// Only Locations that pass the StringUtil check are parsed, and the parsed id
					// must also equal the event id before the appointment is touched.
					if (StringUtil.isItaLongNumber(appointment.getLocation())) {
						Long eventId = Long.parseLong(appointment.getLocation());
						if (eventId != null && eventId.equals(event.getEventId())) {
							buidAppointment(event, appointment);
							appointment.save();
							// Only the first matching appointment is rebuilt and saved.
							break;
						}
					}
				}
			}

			outlookApplication.dispose();

		} catch (ComponentObjectModelException e) {
			logger.debug("", e);
		} catch (LibraryNotFoundException e) {
			logger.error("", e);
		}
	}
	
	/**
	 * Pulls edits from the matching appointment into the given event and returns that same object.
	 * The object is changed in place only when a match exists and a compared field differs.
	 */
	public static CustEventClient updateCustEvent(CustEventClient event, ClientTag tag) {
		try {
			Outlook outlookApplication = new Outlook();
			OutlookFolder calendar = outlookApplication.getDefaultFolder(FolderType.CALENDAR);
			String filter = "[Location] = '" + event.getEventId() + "'";

			ItemsIterator iterator = calendar.getItems().findItems(filter, true);
			OutlookItem item = null;
			OutlookAppointment appointment;
			while (iterator.hasNext()) {
				item = iterator.nextItem();
				if (item != null && item.getType().isAppointment()) {
					appointment = (OutlookAppointment) item;
					if (StringUtil.isItaLongNumber(appointment.getLocation())) {
						Long eventId = Long.parseLong(appointment.getLocation());
						if (eventId != null && eventId.equals(event.getEventId())) {
							buildEvent(event.getEmpUserOwner(), tag, event, appointment);
							// Returns at the first matching appointment, so later matches are not
							// examined.
							return event;
						}
					}
				}
			}

			outlookApplication.dispose();

		} catch (ComponentObjectModelException e) {
			logger.debug("", e);
		} catch (LibraryNotFoundException e) {
			logger.error("", e);
		} catch (FetchException e) {
			logger.error("", e);
		}
		return event;
	}
	
	/**
	 * Loads the user's pending events on a new thread and pulls edits from matching appointments
	 * into each one. The method returns before any work is done, so the caller sees neither
	 * results nor errors.
	 */
	public static void synchronizeAllPendingCustEvent(EmpUserClient user, ClientTag tag) {
		Thread t = new Thread(new Runnable() {
			@Override
			public synchronized void run() {
				try {

					Outlook outlookApplication = new Outlook();
					OutlookFolder calendar = outlookApplication.getDefaultFolder(FolderType.CALENDAR);
					List<CustEventClient> events = CustFactory.getInstance().loadPendingEvents(user.getUserId(), tag);
					for (CustEventClient event : events) {
						String filter = "[Location] = '" + event.getEventId() + "'";
						ItemsIterator iterator = calendar.getItems().findItems(filter, true);
						OutlookItem item = null;
						OutlookAppointment appointment;
						while (iterator.hasNext()) {
							item = iterator.nextItem();
							if (item != null && item.getType().isAppointment()) {
								appointment = (OutlookAppointment) item;
								if (StringUtil.isItaLongNumber(appointment.getLocation())) {
									Long eventId = Long.parseLong(appointment.getLocation());
									if (eventId != null && eventId.equals(event.getEventId())) {
										// There is no break, so every matching appointment is
										// applied in turn, and a save can happen for each one.
										buildEvent(user, tag, event, appointment);
									}
								}
							}
						}
					}

				} catch (ComponentObjectModelException e) {
					logger.debug("", e);
				} catch (LibraryNotFoundException e) {
					logger.error("", e);
				}
			}
		});
		t.start();
	}
	
	/**
	 * Pushes each pending event into the calendar on a new thread. An event with no matching
	 * appointment gets a new one.
	 */
	public static void synchronizeAllOutlookApointment(EmpUserClient user, ClientTag tag) {
		Thread t = new Thread(new Runnable() {
			@Override
			public synchronized void run() {
				try {

					Outlook outlookApplication = new Outlook();
					OutlookFolder calendar = outlookApplication.getDefaultFolder(FolderType.CALENDAR);
					
					List<CustEventClient> events = CustFactory.getInstance().loadPendingEvents(user.getUserId(), tag);
					for (CustEventClient event : events) {
						String filter = "[Location] = '" + event.getEventId() + "'";
						ItemsIterator iterator = calendar.getItems().findItems(filter, true);
						OutlookItem item = null;
						OutlookAppointment appointmentTmp;
						// A fresh appointment is prepared before the search. If matches are found
						// it is replaced, and the last match wins.
						OutlookAppointment appointment = new OutlookAppointment(calendar);
						while (iterator.hasNext()) {
							item = iterator.nextItem();
							if (item != null && item.getType().isAppointment()) {
								appointmentTmp = (OutlookAppointment) item;
								if (StringUtil.isItaLongNumber(appointmentTmp.getLocation())) {
									Long eventId = Long.parseLong(appointmentTmp.getLocation());
									if (eventId != null && eventId.equals(event.getEventId())) {
										appointment = appointmentTmp;
									}
								}
							}
						}
						// This saves either the matched appointment or the freshly created one, so
						// every pending event ends up with an appointment.
						buidAppointment(event, appointment);
						appointment.save();
					}

				} catch (ComponentObjectModelException e) {
					logger.debug("", e);
				} catch (LibraryNotFoundException e) {
					logger.error("", e);
				}
			}
		});
		t.start();
	}
	
	/**
	 * Copies the name, start, description and a fixed duration of 15 onto the appointment, and
	 * writes the event id into Location, which is the key that every lookup here depends on.
	 */
	static void buidAppointment(CustEventClient event, OutlookAppointment appointment) {
		appointment.setSubject(event.getName());
		appointment.setStart(event.getEventDate());
		appointment.setDuration(15);
		appointment.setLocation(String.valueOf(event.getEventId()));
		appointment.setBody(event.getDescription());
		// Worked example with an event date of 10:00. A done date of 11:00 that is not the
		// end-of-time marker sets the end to 11:00. A done date of 9:00 sets the end to 10:00. A
		// missing done date, one equal to 10:00, or one equal to the end-of-time marker leaves the
		// end as the duration gives it.
		if (event.getDoneDate() != null && event.getDoneDate().after(event.getEventDate()) && !event.getDoneDate().equals(Convertion.endOfTime())) {
			appointment.setEnd(event.getDoneDate());
		} else if (event.getDoneDate() != null && event.getDoneDate().before(event.getEventDate())) {
			appointment.setEnd(event.getEventDate());
		}
	}
	
	/**
	 * Copies the appointment's subject, start and body into the event when any compared field
	 * differs. It then saves the event through CustFactory with the user's id, 0 and the tag.
	 */
	static void buildEvent(EmpUserClient user, ClientTag tag, CustEventClient event, OutlookAppointment appointment) {
		Date now = new Date();
		// The event's name, date and description must be non-null, or these comparisons throw. The
		// end only counts once it lies in the past and differs from the done date.
		if (!event.getName().equals(appointment.getSubject())
				|| !event.getEventDate().equals(appointment.getStart())
				|| !event.getDescription().equals(appointment.getBody())
				|| (appointment.getEnd() != null && appointment.getEnd().before(now)
				&& !appointment.getEnd().equals(event.getDoneDate()))
				) {
			event.setName(appointment.getSubject());
			event.setEventDate(appointment.getStart());
			event.setDescription(appointment.getBody());
			// The done date is taken from the end only once that end has passed. A future end
			// leaves the done date unchanged, even though name, date and description are
			// overwritten.
			if (appointment.getEnd() != null && appointment.getEnd().before(now)) {
				event.setDoneDate(appointment.getEnd());
			}
				
			CustFactory.getInstance().saveCustEvent(event, user.getUserId(), 0, tag);
		}
		
	}
}
