/*
 * Contract for a scheduler that turns CustEventClient events into appointments or meetings,
 * updates them, synchronizes a user's pending events and offers a boolean login.
 */
package com.belrorex.plugin.scheduler.model;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.pool.ClientTag;

public interface IScheduler {
	
	void setOutlookAppointment(final CustEventClient event);
	
	void setOutlookMeeting(final CustEventClient event,final String isHtmlFormat);
	
	void updateOutlookAppointment(final CustEventClient event);
	
	/**
	 * Unlike the other event methods, this one returns a CustEventClient and takes a ClientTag.
	 */
	CustEventClient updateCustEvent(final CustEventClient event,ClientTag tag);
	
	void synchronizeAllPendingCustEvent(EmpUserClient user, ClientTag clientTag);

	boolean login();

}
