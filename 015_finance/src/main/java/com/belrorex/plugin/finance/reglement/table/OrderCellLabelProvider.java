/*
 * Supplies the text, status icon and alternating background of each cell in a table whose input is
 * a List of OmOrderClient orders. getText formats the field for the provider's
 * OrderColumnDescriptor. getImage draws an icon only in the CLEARED column, from the order's
 * status and payment flags, comparing against the cancelled status id read from a parameter at
 * construction. getBackground colours rows by their index in the input.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.plugin.finance.columnDescriptor.OrderColumnDescriptor;
import com.belrorex.plugin.finance.reglement.Activator;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class OrderCellLabelProvider extends AbstractCellLabelProvider {
	
	static final  Logger logger = Logger.getLogger(OrderCellLabelProvider.class);
	private Color blue = SWTResourceManager.getColor(198, 229, 246);
	private Color white = SWTResourceManager.getColor(255,255,255);

	private long orderStatusCancel;

	public OrderCellLabelProvider(TableViewer pTableViewer,IColumnDescriptor pColumnDescriptor) {
		super(pTableViewer, pColumnDescriptor);
		// The parameter must hold a number, since Long.parseLong throws NumberFormatException
		// otherwise; it is read once per provider instance.
		orderStatusCancel = Long.parseLong(ParameterFactory.getInstance().getStringParam("www.id.luOrderStatut.cancel"));

	}

	/*
	 * (non-Javadoc)
	 * @see com.belrorex.widget.navTable.AbstractCellLabelProvider#isChecked(java.lang.Object)
	 */
	protected boolean isChecked(Object element) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.belrorex.widget.navTable.AbstractCellLabelProvider#getText(java.lang.Object)
	 */
	protected String getText(Object element) {
		OmOrderClient oOrder = (OmOrderClient) element;

		// Any FetchException from loading the customer account, sales rep, payment term or status
		// is logged and the cell shows the empty string; columns not listed here, such as CLEARED,
		// also fall through to it.
		try {
			switch (this.getColumnDescriptor()) {
			case BOOK_DATE:
				return  Convertion.date2FormatedString(oOrder.getBookDate());
			case ORDER_ID:
				return  oOrder.getDocRef();
			case CUST_NAME:
				return ((OmOrderClient) element).getCustAccountBusiness().getName();
			case ORDER_DESC:
				return oOrder.getNameV();
			case PRICE_TTC:
				return  Convertion.formatPrice(oOrder.getTotalPriceTtc());
			case AMOUNT_DUE:
				return  Convertion.formatPrice(oOrder.getAmountDue());
			case SALES_REP:
				return  oOrder.getSalesMan().getLogin();
			case P_TERM:
				return  oOrder.getLuPaymentTerm().getName();
			case STATUS:
				return oOrder.getCurrentStatut().getName();
			}
		} catch(FetchException bEx){
			logger.error("",bEx);
		}
		return "";
	}

	private OrderColumnDescriptor getColumnDescriptor() {
		return (OrderColumnDescriptor) columnDescriptor;
	}

	/*
	 * (non-Javadoc)
	 * @see com.belrorex.widget.navTable.AbstractCellLabelProvider#getImage(java.lang.Object)
	 */
	protected Image getImage(Object element) {
		OmOrderClient oOrder = (OmOrderClient) element;
		switch (getColumnDescriptor()) {
		case CLEARED:
			try {
				// Orders whose current status is not the cancel status get a payment icon;
				// cancelled orders get the cancel icon, and a null order or status gets the
				// mixed-record icon.
				if(oOrder!= null && oOrder.getCurrentStatut()!=null && 
						!oOrder.getCurrentStatut().getOrderStatutId().equals(orderStatusCancel) ){
					// Blocked is checked first, so a blocked order shows the failure icon whatever
					// its payment state.
					if (oOrder.isBlocked()) {
						return ResourceManager.getPluginImage(Activator.getDefault(),
								"icons/agt_action_fail1.png"); // the order is blocked
					}// if
					// Fully paid orders show green when payment is secured, the burn icon when
					// release is forced and the validate icon otherwise; unpaid orders show burn
					// if forced and the false icon otherwise.
					if (oOrder.isAllPaid()) {
						if(oOrder.isSecuredPayment()){
							return ResourceManager.getPluginImage(Activator.getDefault(), "icons/greenled.png");
						}else if(oOrder.isForceRelease()){
							return ResourceManager.getPluginImage(Activator.getDefault(),
									"icons/Burn-3.png");
						}else{
							return ResourceManager.getPluginImage(Activator.getDefault(),
									"icons/VALIDATE_SMALL.png");
						}
						
					}else{
						if(oOrder.isForceRelease()){
							return ResourceManager.getPluginImage(Activator.getDefault(),
									"icons/Burn-3.png");
						}
						return ResourceManager.getPluginImage(Activator.getDefault(),
								"icons/FALSE_SMALL.png");
					}
				}else if(oOrder!= null && oOrder.getCurrentStatut()!=null){
					return ResourceManager.getPluginImage(Activator.getDefault(), "icons/button_cancel.png");
				}else{
					return ResourceManager.getPluginImage(Activator.getDefault(), "icons/mix_record.png");
				}
			} catch(FetchException bEx){
				// On a FetchException the cell gets no image, as the method falls through to null.
				logger.error("",bEx);
			}
			
		}
		// Every column other than CLEARED has no image.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.belrorex.widget.navTable.AbstractCellLabelProvider#getBackground(java.lang.Object)
	 */
	protected Color getBackground(Object element) {

		// The viewer input must be a List of orders.
		List<OmOrderClient> records = (List<OmOrderClient>) (tableViewer.getInput());
        // Rows alternate by their position in the input, the first record being blue.
        return (records.indexOf(element) % 2 == 0) ? blue : white;
	}

	/*
	 * (non-Javadoc)
	 * @see com.belrorex.widget.navTable.AbstractCellLabelProvider#getForeground(java.lang.Object)
	 */
	protected Color getForeground(Object element) {

		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.belrorex.widget.navTable.AbstractCellLabelProvider#getFont(java.lang.Object)
	 */
	protected Font getFont(Object element) {
		return null;
	}
}
