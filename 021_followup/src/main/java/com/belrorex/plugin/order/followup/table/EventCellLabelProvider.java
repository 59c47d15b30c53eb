/*
 * Supplies the cell text for a navigation table whose rows are customer events. The column
 * descriptor, cast to EventColumnDescriptor, chooses which field of the event, its order, its
 * account or its owner is turned into a string. Any FetchException raised while loading a related
 * object is logged and the cell is left empty. Image, colour, font and check state are never
 * customised, so the base class defaults apply.
 */
package com.belrorex.plugin.order.followup.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.plugin.order.followup.columnDescriptor.EventColumnDescriptor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class EventCellLabelProvider extends AbstractCellLabelProvider{
	static final Logger logger = Logger.getLogger(EventCellLabelProvider.class);
	protected static int compteur = 0;
	protected static int modulo = 0;
	
	
	public EventCellLabelProvider(final TableViewer _tableViewer, final IColumnDescriptor cDexcriptor) {
		super(_tableViewer, cDexcriptor);
		// The two counters are static, so every new provider resets them for all instances of this
		// class.
		modulo = 0;
		compteur = 0;
	}

	@Override
	protected boolean isChecked(Object element) {
		return false;
	}

	@Override
	protected String getText(Object element) {
		// The cast fails with a ClassCastException if the viewer's input holds anything other than
		// CustEventClient rows.
		CustEventClient event = (CustEventClient)element;
		try {
			// Descriptor values with no case here fall through to the empty string at the end.
			switch (getColumnDescriptor()) {
			case EVENT_DATE:
				return (Convertion.date2FormatedString(event.getCreatedDate()));
			
			case ORDER_ID:
				return (event.getOmOrder().getDocRef());
				
			case OSTATUS:
				return (event.getOmOrder().getCurrentStatut().getName());
			case CUST_NAME:
				// The event id is added in parentheses, so two events for the same account stay
				// distinguishable, for example "Acme (42)".
				return (event.getCustAccount().getName() +" ("+event.getEventId()+")");
			case EVENT_TITLE:
				return (event.getName());
			case PRICE_TTC:
				return Convertion.formatPrice(event.getOmOrder().getTotalPriceTtc());
			case PRICE_HT:
				return Convertion.formatPrice(event.getOmOrder().getCustomerPrice());
			case MARGIN:
				// Margin is the customer price minus the final cost, or minus the plain cost when
				// the final cost is exactly zero. For example, price 200, final cost 0 and cost
				// 150 give 50 formatted plus " €". A price of zero or below shows the fixed "0.00
				// €".
				if(event.getOmOrder().getCustomerPrice() > 0d)
					return (Convertion.formatPrice((event.getOmOrder().getCustomerPrice() - (event.getOmOrder().getCostFinal() != 0d ? event.getOmOrder().getCostFinal():event.getOmOrder().getCost()))) + " \u20ac");
				else return "0.00 \u20ac";
			case POURCENT_MARGIN:
				// The positive-price guard also prevents division by zero. With the same numbers,
				// (200 - 150) / 200 * 100 = 25 is passed to formatPrice and "%" is appended.
				// Otherwise the cell shows "~%".
				if(event.getOmOrder().getCustomerPrice() > 0d)
					return (Convertion.formatPrice((event.getOmOrder().getCustomerPrice() - (event.getOmOrder().getCostFinal() != 0d ? event.getOmOrder().getCostFinal():event.getOmOrder().getCost()))/event.getOmOrder().getCustomerPrice()*100)+"%");
				else return "~%";
			case SALES_REP:
				return (event.getOmOrder().getSalesMan().getLogin());
			case ACC_OWNER :
				return (event.getCustAccount().getCurrentOwner().getLogin());
				
			case P_MODE:
				return (event.getOmOrder().getLuPaymentMode().getName());
			case P_TERM:
				return (event.getOmOrder().getLuPaymentTerm().getName());
			case P_DELAY:
				return (event.getOmOrder().getLuPaymentTermDelay().getName());
			case P_TRIGGER:
				return (event.getOmOrder().getLuPaymentTrigger().getName());
			case OWNER :
				return event.getEmpUserOwner().getLogin();
			}
		} catch (FetchException e) {
			logger.error("", e);
		}
		return "";
	}

	/**
	 * The cast relies on the descriptor given to the constructor being an EventColumnDescriptor;
	 * any other type throws on the first getText call.
	 */
	private EventColumnDescriptor getColumnDescriptor() {
		return (EventColumnDescriptor)columnDescriptor;
	}

	@Override
	protected Image getImage(Object element) {
		return null;
	}

	@Override
	protected Color getBackground(Object element) {
		return null;
	}

	@Override
	protected Color getForeground(Object element) {
		return null;
	}

	@Override
	protected Font getFont(Object element) {
		return null;
	}

	
	
}
