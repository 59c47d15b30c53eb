/*
 * Supplies the cell text for a navigation table whose rows are orders. The OrderColumnDescriptor
 * picked at construction decides which order field, account field or lookup name fills the cell.
 * Prices are shown through Convertion.formatPrice, and margins are derived from price and cost. A
 * FetchException while loading a related object is logged and gives an empty cell, and all visual
 * hooks keep the base defaults.
 */
package com.belrorex.plugin.order.followup.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.plugin.order.followup.columnDescriptor.OrderColumnDescriptor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class OrderCellLabelProvider extends AbstractCellLabelProvider{
	static final Logger logger = Logger.getLogger(OrderCellLabelProvider.class);
	protected static int compteur = 0;
	protected static int modulo = 0;
	
	
	public OrderCellLabelProvider(final TableViewer _tableViewer, final IColumnDescriptor cDexcriptor) {
		super(_tableViewer, cDexcriptor);
		// Both counters are static, so creating any provider resets them for every instance of
		// this class.
		modulo = 0;
		compteur = 0;
	}

	@Override
	protected boolean isChecked(Object element) {
		return false;
	}

	@Override
	protected String getText(Object element) {
		// Each row must be an OmOrderClient; other element types throw a ClassCastException here.
		OmOrderClient oOrder = (OmOrderClient)element;
		try {
			// Descriptor values not listed here get the empty string returned after the switch.
			switch (getColumnDescriptor()) {
			case BOOK_DATE:
				return (Convertion.date2FormatedString(oOrder.getBookDate()));
			
			case ORDER_ID:
				return (oOrder.getDocRef());
			case CUST_NAME:
				return (oOrder.getCustAccountBusiness().getName());
			
			case ORDER_DESC :
				return oOrder.getNameV();
				
			case PRICE_TTC:
				return Convertion.formatPrice(oOrder.getTotalPriceTtc());
			case PRICE_HT:
				return Convertion.formatPrice(oOrder.getCustomerPrice());
			case MARGIN:
				// The final cost is used when it is nonzero, otherwise the plain cost. For
				// example, price 80, final cost 60 and cost 50 give 20 plus " €". A price of zero
				// or below yields "0.00 €" without any arithmetic.
				if(oOrder.getCustomerPrice() > 0d)
					return (Convertion.formatPrice((oOrder.getCustomerPrice() - (oOrder.getCostFinal() != 0d ? oOrder.getCostFinal():oOrder.getCost()))) + " \u20ac");
				else return "0.00 \u20ac";
			case POURCENT_MARGIN:
				// The guard keeps the division safe. With price 80 and final cost 60, (80 - 60) /
				// 80 * 100 = 25 is formatted and "%" is appended. Otherwise "~%" is shown.
				if(oOrder.getCustomerPrice() > 0d)
					return (Convertion.formatPrice((oOrder.getCustomerPrice() - (oOrder.getCostFinal() != 0d ? oOrder.getCostFinal():oOrder.getCost()))/oOrder.getCustomerPrice()*100)+"%");
				else return "~%";
			case SALES_REP:
				return (oOrder.getSalesMan().getLogin());
				
			case P_MODE:
				return (oOrder.getLuPaymentMode().getName());
			case P_TERM:
				return (oOrder.getLuPaymentTerm().getName());
			case P_DELAY:
				return (oOrder.getLuPaymentTermDelay().getName());
			case P_TRIGGER:
				return (oOrder.getLuPaymentTrigger().getName());
			case STATUS :
				return (oOrder.getCurrentStatut().getName());
			case ACC_OWNER :
				return (oOrder.getCustAccountBusiness().getCurrentOwner().getLogin());
			}
		} catch (FetchException e) {
			logger.error("", e);
		}
		return "";
	}

	/**
	 * The constructor must be given an OrderColumnDescriptor, or this cast throws when a cell is
	 * rendered.
	 */
	private OrderColumnDescriptor getColumnDescriptor() {
		return (OrderColumnDescriptor)columnDescriptor;
	}

	@Override
	protected Image getImage(Object element) {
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

	@Override
	protected Color getBackground(Object element) {
		return null;
	}

	
	
}
