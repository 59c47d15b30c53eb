/*
 * Orders event rows in a JFace viewer by one column, chosen once at construction. The column
 * constants match the column indexes used by EventLabelProvider. compare reads the matching field
 * from both CustEventClient objects, loading related objects where needed, and then applies the
 * sort direction. If a fetch fails, the pair is treated as equal.
 */
package com.belrorex.plugin.order.followup.table;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.service.exception.FetchException;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

public class EventSorter extends ViewerSorter{
	private static final Logger logger = Logger.getLogger(EventSorter.class);
	public static final int EVENT_ID = 0;
	public static final int EVENT_DATE = 1;
	public static final int EVENT_TITLE = 2;
	public static final int EVENT_TYPE = 3;
	public static final int EVENT_CREATOR = 4;
	public static final int EVENT_OWNER = 5;
	public static final int EVENT_TEAM_OWNER= 6;
	public static final int EVENT_STATUS = 7;
	public static final int EVENt_DONE_DATE = 8;

	
	/**
	 * This is one of the constants below; any other value leaves every pair compared as 0, which
	 * keeps the viewer's order.
	 */
	private int colIndx = 0;
	/**
	 * Defaults to SWT.DOWN, which reverses the natural order; the constructor always overwrites
	 * it.
	 */
	private int dir = SWT.DOWN;
	
	public EventSorter(int _colIndx, int _dir){
		this.colIndx = _colIndx;
		this.dir = _dir;
	}
	
	@Override
	public int compare(Viewer viewer, Object event1, Object event2) {
		
		int returnValue = 0;
		try{
		switch (colIndx) {
		case EVENT_ID: 
			returnValue= ((CustEventClient)event1).getEventId().compareTo(((CustEventClient)event2).getEventId());
			break;
		case EVENT_DATE:
			// Dates are wrapped in Calendar objects so that compareTo compares their instants in
			// milliseconds.
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			c1.setTime(((CustEventClient)event1).getCreatedDate());
			c2.setTime(((CustEventClient)event2).getCreatedDate());
			returnValue= c1.compareTo(c2);
			break;
		case EVENT_TITLE:
			returnValue= ((CustEventClient)event1).getName().compareTo(((CustEventClient)event2).getName());
			break;
		case EVENT_TYPE:
			returnValue= ((CustEventClient)event1).getLuEventType().getName().compareTo(((CustEventClient)event2).getLuEventType().getName());
			break;
		case EVENT_CREATOR:
			returnValue= ((CustEventClient)event1).getCreatedByEmp().getLogin().compareTo(((CustEventClient)event2).getCreatedByEmp().getLogin());
			break;
		case EVENT_OWNER:
			returnValue= ((CustEventClient)event1).getEmpUserOwner().getLogin().compareTo(((CustEventClient)event2).getEmpUserOwner().getLogin());
			break;
		case EVENT_TEAM_OWNER:
			returnValue= ((CustEventClient)event1).getEmpTeamOwner().getName().compareTo(((CustEventClient)event2).getEmpTeamOwner().getName());
			break;
		// The status sort looks only at the done flag, not at the rule status label shown in that
		// column.
		case EVENT_STATUS:
			// Done events come before events that are not done; events with the same done flag compare as equal (0).
			returnValue= (((CustEventClient)event1).isDone() ? 0 : 1) - (((CustEventClient)event2).isDone() ? 0 : 1);
			break;
		case EVENt_DONE_DATE:
			Calendar c3 = Calendar.getInstance();
			Calendar c4 = Calendar.getInstance();
			c3.setTime(((CustEventClient)event1).getDoneDate());
			c4.setTime(((CustEventClient)event2).getDoneDate());
			returnValue= c3.compareTo(c4);
			break;
		}} catch (FetchException e) {
			logger.error("", e);
		}
		// With SWT.DOWN the result is negated. For example, ids 3 and 5 give a negative value,
		// which becomes positive, so 5 sorts before 3. Any other direction keeps ascending order.
		return dir == SWT.DOWN ? returnValue*-1 : returnValue;
	}

}
