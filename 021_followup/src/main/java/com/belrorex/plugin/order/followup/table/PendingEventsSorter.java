/*
 * Orders pending-event rows in a JFace viewer by one column and direction, both fixed at
 * construction. The public column constants are the shared numbering that
 * PendingEventsLabelProvider also switches on, so a column index means the same field in both
 * classes. compare reads the related objects behind that column, compares them in ascending order,
 * and then reverses the result when the direction is SWT.DOWN.
 */
package com.belrorex.plugin.order.followup.table;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.service.exception.FetchException;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

public class PendingEventsSorter extends ViewerSorter {

	/** Logger */
	private static final Logger logger = Logger
			.getLogger(PendingEventsSorter.class);

	public final static int EVENT_DATE = 0;
	public final static int ORDER_ID = 1;
	public final static int CUST_NAME = 2;
	public final static int EVENT_TITLE = 3;
	public final static int PRICE_TTC = 4;
	public final static int SALES_REP = 5;
	public final static int P_TERM = 6;
	public final static int P_DELAY = 7;
	public final static int P_TRIGGER = 8;
	public final static int OWNER = 9;

	private int colIndx = 0;
	/**
	 * Defaults to SWT.DOWN, meaning descending order, but the constructor always overwrites both
	 * fields.
	 */
	private int dir = SWT.DOWN;

	/**
	 * PendingEventsSorter
	 */
	public PendingEventsSorter(int _colIndx, int _dir) {
		colIndx = _colIndx;
		dir = _dir;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers
	 * .Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Viewer viewer, Object event1, Object event2) {

		int returnValue = 0;

		/*
		 * EVENT_DATE = 0; ORDER_ID = 1; CUST_NAME = 2; EVENT_TITLE = 3;
		 * PRICE_TTC = 4; SALES_REP = 5; P_TERM = 6; P_DELAY = 7; P_TRIGGER = 8;
		 * OWNER = 9;
		 */
		try {
		// An index that matches no case leaves 0, so every pair compares as equal.
		switch (colIndx) {
		case EVENT_DATE:
			// The dates are wrapped in Calendar objects so that compareTo orders them by their
			// instant in milliseconds.
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			c1.setTime(((CustEventClient) event1).getCreatedDate());
			c2.setTime(((CustEventClient) event2).getCreatedDate());
			returnValue = c1.compareTo(c2);
			break;
		case ORDER_ID:
			
				// String.compareTo orders references lexicographically and case-sensitively, so
				// "B10" sorts before "B9".
				returnValue = ((CustEventClient) event1).getOmOrder().getDocRef().compareTo(
						((CustEventClient) event2).getOmOrder().getDocRef());
			break;
		case CUST_NAME:
			
				returnValue = ((CustEventClient) event1).getCustAccount().getName().compareTo(
						((CustEventClient) event2).getCustAccount().getName());
			break;
		case EVENT_TITLE:
			returnValue = ((CustEventClient) event1).getName().compareTo(((CustEventClient) event2).getName());
			break;
		case PRICE_TTC:
			// Sorts by the order's customer price using Double.compare, which also gives a total
			// order when NaN values are present.
			returnValue = Double.compare(((CustEventClient) event1).getOmOrder()
					.getCustomerPrice(), ((CustEventClient) event2).getOmOrder()
					.getCustomerPrice());
			break;
		case SALES_REP:
			
				returnValue = ((CustEventClient) event1).getOmOrder().getSalesMan().getLogin().compareTo(
						((CustEventClient) event2).getOmOrder().getSalesMan().getLogin());
			break;

		case P_TERM:
			
				returnValue = ((CustEventClient) event1).getOmOrder().getLuPaymentTerm().getName().compareTo(
						((CustEventClient) event2).getOmOrder().getLuPaymentTerm().getName());
			break;
		case P_DELAY:
			
				returnValue = ((CustEventClient) event1).getOmOrder().getLuPaymentTermDelay().getName().compareTo(
						((CustEventClient) event2).getOmOrder().getLuPaymentTermDelay().getName());
			break;
		case P_TRIGGER:
			
				returnValue = ((CustEventClient) event1).getOmOrder().getLuPaymentTrigger().getName().compareTo(
						((CustEventClient) event2).getOmOrder().getLuPaymentTrigger().getName());
			break;
		case OWNER:
				returnValue = ((CustEventClient) event1).getEmpUserOwner().getLogin().compareTo(
						((CustEventClient) event2).getEmpUserOwner().getLogin());
			break;

		}
		
		} catch (FetchException e) {
			// If any related object cannot be fetched, the failure is logged and returnValue stays
			// 0, so the pair counts as equal.
			logger.error("",e);
		}

		// Reverses the ascending result for descending order. For example, when the first event
		// has the earlier date, -1 becomes 1, so later events come first.
		if (dir == SWT.DOWN) {
			returnValue = returnValue * -1;
		}

		return returnValue;
	}

}
