/*
 * Stand-in for the Moyosoft Java Outlook Connector, which no registry serves (and Outlook cannot be
 * had): a calendar entry, stored in the calendar file; a meeting is also sent as
 * an invitation mail to the outbox.
 */
package com.moyosoft.connector.ms.outlook.appointment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;
import com.moyosoft.connector.ms.outlook.item.ItemType;
import com.moyosoft.connector.ms.outlook.item.OutlookItem;
import com.moyosoft.connector.ms.outlook.item.Recipients;
import com.moyosoft.connector.ms.outlook.mail.OutlookMail;
import com.moyosoft.connector.ms.outlook.meeting.MeetingStatus;

public class OutlookAppointment extends OutlookItem {

	private final OutlookFolder folder;
	private String entryId;
	private String subject;
	private Date start;
	/** Minutes. */
	private int duration;
	private String location;
	private String body;
	private MeetingStatus meetingStatus;
	private final Recipients recipients = new Recipients();

	/** A new entry in the folder, stored on save. */
	public OutlookAppointment(OutlookFolder folder) {
		this.folder = folder;
	}

	/** A stored entry. */
	public OutlookAppointment(OutlookFolder folder, String entryId, Map<String, String> fields) {
		this.folder = folder;
		this.entryId = entryId;
		subject = fields.get("subject");
		start = fields.get("start") == null ? null : new Date(Long.parseLong(fields.get("start")));
		duration = fields.get("duration") == null ? 0 : Integer.parseInt(fields.get("duration"));
		location = fields.get("location");
		body = fields.get("body");
		meetingStatus = fields.get("meetingStatus") == null ? null : MeetingStatus.valueOf(fields.get("meetingStatus"));
		if (fields.get("recipients") != null) {
			for (String r : fields.get("recipients").split(";")) {
				recipients.createNew(r);
			}
		}
	}

	public ItemType getType() {
		return ItemType.APPOINTMENT;
	}

	public String getEntryId() {
		return entryId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Date getStart() {
		return start;
	}

	/** Keeps the duration, so the end moves with the start. */
	public void setStart(Date start) {
		this.start = start;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int minutes) {
		this.duration = minutes;
	}

	public Date getEnd() {
		return start == null ? null : new Date(start.getTime() + duration * 60000L);
	}

	/** Sets the duration to reach the given end. */
	public void setEnd(Date end) {
		duration = (int) ((end.getTime() - start.getTime()) / 60000L);
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public MeetingStatus getMeetingStatus() {
		return meetingStatus;
	}

	public void setMeetingStatus(MeetingStatus meetingStatus) {
		this.meetingStatus = meetingStatus;
	}

	public Recipients getRecipients() {
		return recipients;
	}

	/** Stores the entry in the calendar file; a new entry gets its entry id here. */
	public void save() {
		if (entryId == null) {
			entryId = UUID.randomUUID().toString().replace("-", "");
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("subject", subject);
		fields.put("start", start == null ? null : String.valueOf(start.getTime()));
		fields.put("duration", String.valueOf(duration));
		fields.put("location", location);
		fields.put("body", body);
		fields.put("meetingStatus", meetingStatus == null ? null : meetingStatus.name());
		fields.put("recipients", recipients.getAddresses().isEmpty() ? null : String.join(";", recipients.getAddresses()));
		folder.store(entryId, fields);
	}

	/** Saves the entry and writes the invitation to its recipients into the outbox. */
	public void send() {
		save();
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		OutlookMail mail = new OutlookMail(folder.getOutlook());
		mail.setTo(String.join(";", recipients.getAddresses()));
		mail.setSubject(subject);
		mail.setBody("When: " + (start == null ? "" : f.format(start) + " - " + f.format(getEnd()))
				+ "\r\n\r\n" + (body == null ? "" : body));
		mail.send();
	}
}
