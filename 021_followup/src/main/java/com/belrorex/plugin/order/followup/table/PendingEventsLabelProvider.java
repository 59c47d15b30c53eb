/*
 * Supplies the text for each column of a table of pending customer events, with one
 * CustEventClient per row. Every call first loads the event's order and then picks the field by
 * column index, using the constants declared in PendingEventsSorter, so both classes share the
 * same column numbering. Images, fonts and colors return null so the viewer uses its defaults. The
 * listener methods have no effect.
 */
package com.belrorex.plugin.order.followup.table;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class PendingEventsLabelProvider implements ITableLabelProvider,
		IFontProvider, IColorProvider {

	/** Logger */
	private static final Logger logger = Logger
			.getLogger(PendingEventsLabelProvider.class);

	/**
	 * Holds the column index passed to the most recent getColumnText call.
	 */
	private int cIndex = 0;

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		String strVal = "";
		// Rows must be CustEventClient instances; any other element type throws ClassCastException
		// here.
		CustEventClient event = (CustEventClient) element;
		cIndex = columnIndex;
		OmOrderClient oOrder;
		// The order is loaded before the switch because several columns read it. If it cannot be
		// fetched, the cell shows "error" whatever the column, and the failure is logged only at
		// debug level.
		try {
			oOrder = event.getOmOrder();
		} catch (FetchException e) {
			logger.debug(
					"FetchException eventId: " + event.getEventId(), e);
			return "error";
		}

		/*
		 * EVENT_DATE = 0; ORDER_ID = 1; CUST_NAME = 2; EVENT_TITLE = 3;
		 * PRICE_TTC = 4; SALES_REP = 5; P_TERM = 6; P_DELAY = 7; P_TRIGGER = 8;
		 * OWNER = 9;
		 */
		switch (columnIndex) {

		case PendingEventsSorter.EVENT_DATE:
			strVal = Convertion.date2FormatedString(event.getCreatedDate());
			break;
		case PendingEventsSorter.ORDER_ID:
			strVal = oOrder.getDocRef();
			break;
		case PendingEventsSorter.CUST_NAME:
			try {
				// Shows the account name followed by the event id in parentheses, e.g. name "X"
				// and id 42 give "X (42)". On a fetch failure the cell stays empty.
				strVal = event.getCustAccount().getName()+" ("+event.getEventId()+")";
			} catch (FetchException e) {
				logger.error("",e);
			}
			
			
			break;
		case PendingEventsSorter.EVENT_TITLE:
			strVal = event.getName();
			break;
		case PendingEventsSorter.PRICE_TTC:
			strVal = Convertion.formatPrice(oOrder.getTotalPriceTtc());
			break;
		case PendingEventsSorter.SALES_REP:
			// Here and in the following lookup columns, a FetchException is logged and leaves the
			// empty default text.
			try {
				strVal = oOrder.getSalesMan().getLogin();
			} catch (FetchException e) {
				logger.error("",e);
			}
		
			break;
		case PendingEventsSorter.P_TERM:
			try {
				strVal = oOrder.getLuPaymentTerm().getName();
			} catch (FetchException e) {
				logger.error("",e);
			}
		
			break;
		case PendingEventsSorter.P_DELAY:
			try {
				
				strVal = oOrder.getLuPaymentTermDelay().getName();
			} catch (FetchException e) {
				logger.error("",e);
			}
			break;
		case PendingEventsSorter.P_TRIGGER:
			try {
				strVal = oOrder.getLuPaymentTrigger().getName();
			} catch (FetchException e) {
				logger.error("",e);
			}
			break;
		case PendingEventsSorter.OWNER:
			try {
				strVal = event.getEmpUserOwner().getLogin();
			} catch (FetchException e) {
				logger.error("",e);
			}
			break;
		}
		// Column indexes outside 0 to 9 match no case and return an empty string.
		return strVal;
	}

	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning false tells the viewer that no property change requires relabeling a row.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public Font getFont(Object element) {
		return null;
	}

	@Override
	public Color getBackground(Object element) {
		return null;
	}

	@Override
	public Color getForeground(Object element) {
		return null;
	}

}
