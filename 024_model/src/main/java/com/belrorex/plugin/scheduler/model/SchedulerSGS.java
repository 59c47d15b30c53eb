package com.belrorex.plugin.scheduler.model;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.scheduler.Activator;
import com.belrorex.service.exception.FetchException;
import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.exception.LibraryNotFoundException;
import com.moyosoft.connector.ms.outlook.Outlook;
import com.moyosoft.connector.ms.outlook.appointment.OutlookAppointment;
import com.moyosoft.connector.ms.outlook.folder.FolderType;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;
import com.moyosoft.connector.ms.outlook.item.OutlookItemID;
import com.moyosoft.connector.ms.outlook.meeting.MeetingStatus;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keeps customer events and the Outlook default calendar in step. The synchronized methods allow
 * one Outlook operation at a time on this instance.
 */
public class SchedulerSGS implements IScheduler {
	
	private final Logger logger = Logger.getLogger(this.getClass());
	
	private SchedulerSGS(){};
	
	/**
	 * singleton creator
	 * @return
	 */
	public static SchedulerSGS getInstance(){
		return (SchedulerSGS) SingletonProviderGeneric.getHttpSessionInstance4Class(SchedulerSGS.class,Activator.class.getClassLoader());		
	}	
	/* (non-Javadoc)
	 * @see com.belrorex.plugin.scheduler.model.IScheduler#login()
	 */
	public boolean login() {
		// Always succeeds without connecting. Outlook is opened per call instead.
		return true;
	}
	/* (non-Javadoc)
	 * @see com.belrorex.plugin.scheduler.model.IScheduler#setOutlookAppointment(com.belrorex.data.cust.CustEventClient)
	 */
	public synchronized void setOutlookAppointment( final CustEventClient event){
		try {
			//1°) get object main for calendar 
			Outlook outlookApplication = new Outlook();
			OutlookFolder calendar = outlookApplication.getDefaultFolder(FolderType.CALENDAR);
			//appointment
			OutlookAppointment appointment = new OutlookAppointment(calendar);
			//build appointment object from CMS object
			buidAppointment(event, appointment);
			//save appointment
			appointment.save();
			
			//save in CMS the office id
			event.setOfficeId(appointment.getEntryId());
			// The entry id is stored only after save so later updates can find this item. It is
			// saved with the system user id and the generic tag.
			CustFactory.getInstance().saveCustEvent(event, UserContextSGS.getInstance().getSystemUserId(), 0,ClientPoolTagger.getInstance().getGenericTag());
			
			outlookApplication.dispose();			
		} catch (ComponentObjectModelException e) {
			// COM failures are logged at debug level only, so the caller gets no signal that the
			// appointment was not created.
			logger.debug("", e);
		}catch (LibraryNotFoundException e) {
			logger.error("", e);
		}
	}	
	
	/* (non-Javadoc)
	 * @see com.belrorex.plugin.scheduler.model.IScheduler#setOutlookMeeting(com.belrorex.data.cust.CustEventClient, java.lang.String)
	 */
	public synchronized void setOutlookMeeting(final CustEventClient event, String guestEmail) {
		try {
			//1°) get object main for calendar 
			Outlook outlookApplication = new Outlook();
			OutlookFolder calendar = outlookApplication.getDefaultFolder(FolderType.CALENDAR);
			//appointment
			OutlookAppointment appointment = new OutlookAppointment(calendar);
			//build appointment object from CMS object
			buidAppointment(event, appointment);
			
			// The guest is the only recipient added. The meeting status must be set before send.
			appointment.getRecipients().createNew(guestEmail);			
			//set it as a meeting
			appointment.setMeetingStatus(MeetingStatus.MEETING);
			
			//send instead of save, cuz its a meeting
			appointment.send();
			//save in CMS the office id
			event.setOfficeId(appointment.getEntryId());
			CustFactory.getInstance().saveCustEvent(event, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
			
			outlookApplication.dispose();			
		} catch (ComponentObjectModelException e) {
			logger.debug("", e);
		}catch (LibraryNotFoundException e) {
			logger.error("", e);
		} 
	}	
	
	
	/**
	 * @param event
	 * @param appointment
	 */
	static void buidAppointment( final CustEventClient event, OutlookAppointment appointment){		
		Date startDate = event.getEventDate();
		Date endDate 	 = event.getDoneDate();
		
		// Duration in whole minutes, truncated, from event date to done date, e.g. 10:00 to 11:30
		// is 5,400,000 ms, which gives 90. Both dates must be non-null.
		long duration = endDate.getTime() - startDate.getTime();
		duration = duration/1000/60;
		
		appointment.setSubject(event.getName());
		appointment.setStart(event.getEventDate());
		appointment.setDuration((int)duration);
		appointment.setBody(event.getDescription());
	}	
	
	/**
	 * change info from Outlook
	 */
	public synchronized void updateOutlookAppointment( final CustEventClient event) {
		OutlookAppointment appointment = null;
		try {
			//1°) get object main for calendar 
			Outlook outlookApplication = new Outlook();
			OutlookFolder calendar = outlookApplication.getDefaultFolder(FolderType.CALENDAR);			
			try{				
				// The office id must be the entry id saved when the appointment was created. If
				// the item is not found, appointment stays null.
				appointment = (OutlookAppointment) calendar.getItems().getItemById(new OutlookItemID(event.getOfficeId()));				
			}catch (ComponentObjectModelException e) {
				//ok if we can't find appointment, appointment has been delete from Outlook
				logger.debug("", e);
			}
			
			// When the item was deleted in Outlook, neither side changes.
			if(appointment!=null){
				//build appointment object from CMS object
				buidAppointment(event, appointment);				
				appointment.save();			
			}
			
			outlookApplication.dispose();			
		}catch (LibraryNotFoundException e) {
			logger.error("", e);
		} 	
	}
	/**
	 * change info from CMS
	 */
	public synchronized CustEventClient updateCustEvent( final CustEventClient event, final ClientTag tag)  {
		OutlookAppointment appointment = null;
		try {
			//1°) get object main for calendar 
			Outlook outlookApplication = new Outlook();
			OutlookFolder calendar = outlookApplication.getDefaultFolder(FolderType.CALENDAR);			
			
			try{				
				appointment = (OutlookAppointment) calendar.getItems().getItemById(new OutlookItemID(event.getOfficeId()));				
			}catch (ComponentObjectModelException e) {
				//ok if we can't find appointment, appointment has been delete from Outlook
				logger.debug("", e);
			}
			
			if(appointment!=null){
				//build appointment object from CMS object
				buildEvent(event.getEmpUserOwner(), tag, event, appointment);				
			}
			
			outlookApplication.dispose();			
		} catch (LibraryNotFoundException e) {
			logger.error("", e);
		} catch (FetchException e) {
			logger.error("", e);
		}
	    return event;
	}	
	
	
	/* (non-Javadoc)
	 * @see com.belrorex.plugin.scheduler.model.IScheduler#synchronizeAllPendingCustEvent(com.belrorex.data.emp.EmpUserClient, com.belrorex.data.pool.ClientTag)
	 * 
	 * its the outlook events who del or change informations
	 */
	public synchronized void synchronizeAllPendingCustEvent(final EmpUserClient user, final ClientTag tag) {
		// The method returns once the thread starts. This instance's lock covers only the start,
		// not the sync itself.
		Thread t = new Thread(new Runnable(){
			public synchronized void run(){				
				try {
					//1°) get object main for calendar 
					Outlook outlookApplication = new Outlook();
					OutlookFolder calendar = outlookApplication.getDefaultFolder(FolderType.CALENDAR);
					
					List<CustEventClient> events = CustFactory.getInstance().loadPendingEvents(user.getUserId(),tag);
					
					for(CustEventClient event : events){
						// Events that were never pushed to Outlook have no office id to look up.
						if(event.getOfficeId()==null || event.getOfficeId().isEmpty()){
							//events get never synch
							continue;
						}
						OutlookAppointment appointment = null;
						try{							
							appointment = (OutlookAppointment) calendar.getItems().getItemById(new OutlookItemID(event.getOfficeId()));
						}catch (ComponentObjectModelException e) {
							//ok if we can't find appointment, appointment has been delete from Outlook
							logger.debug("", e);
						}					
						if(appointment!=null){
							buildEvent(event.getEmpUserOwner(), tag, event, appointment);
						}						
					}					
				} catch (LibraryNotFoundException e) {
					logger.error("", e);
				} catch (FetchException e) {
					logger.error("", e);
				}				
			}
		});
		t.start();
	}	
	/**
	 * @param event
	 * @param appointment
	 */
	static void buildEvent(EmpUserClient user, ClientTag tag, CustEventClient event,
			OutlookAppointment appointment) {
		
		//skip if nothing has changed
		Date now = new Date();
		// Saves only when the subject, start or body differs, or when the appointment has ended
		// and its end differs from the done date.
		if(!event.getName().equals(appointment.getSubject()) ||
			!event.getEventDate().equals(appointment.getStart()) ||
			!event.getDescription().equals(appointment.getBody()) || 
			(appointment.getEnd()!=null && appointment.getEnd().before(now) && !appointment.getEnd().equals(event.getDoneDate())) ){
		
			event.setName(appointment.getSubject());
			event.setEventDate(appointment.getStart());
			event.setDescription(appointment.getBody());
			// The done date is taken only from an end already in the past. A future end leaves it
			// unchanged.
			if(appointment.getEnd()!=null && appointment.getEnd().before(now)){
				event.setDoneDate(appointment.getEnd());
			}
	
			//save in CMS the change
			CustFactory.getInstance().saveCustEvent(event, user.getUserId(), 0, tag);
		}
	}	

}
