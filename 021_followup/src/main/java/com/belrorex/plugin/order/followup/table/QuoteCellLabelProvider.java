/*
 * Renders the text of one quote-table cell for an OmOrderClient row, choosing the field by the
 * QuoteColumnDescriptor given to the constructor. The superclass keeps that descriptor in
 * columnDescriptor and calls the protected hooks here. The image, color and font hooks return
 * null, and no row is shown as checked. A FetchException while reading related objects is logged
 * and yields an empty cell.
 */
package com.belrorex.plugin.order.followup.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.plugin.order.followup.columnDescriptor.QuoteColumnDescriptor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class QuoteCellLabelProvider extends AbstractCellLabelProvider {

	/** Logger */
	static final Logger logger = Logger
			.getLogger(QuoteCellLabelProvider.class);
	/**
	 * Both counters are static, so one value is shared by every instance of this class, and each
	 * new instance resets both to 0.
	 */
	protected static  int compteur = 0;
	protected static  int modulo = 0;


	/**
	 * Constructor
	 * 
	 * @param _tableViewer
	 * @param cDexcriptor
	 */
	public QuoteCellLabelProvider(TableViewer _tableViewer,
			IColumnDescriptor cDexcriptor) {
		// The superclass receives the descriptor, and getColumnDescriptor later reads it back from
		// the inherited columnDescriptor field.
		super(_tableViewer, cDexcriptor);
		compteur = 0;
		modulo = 0;
	}

	@Override
	protected boolean isChecked(Object element) {
		return false;
	}

	@Override
	protected String getText(Object element) {
		String strVal = "";
		// Rows must be OmOrderClient instances.
		OmOrderClient oOrder = (OmOrderClient) element;
		try {
			// A descriptor value with no case here leaves the cell empty.
			switch (getColumnDescriptor()) {
			case CREA_DATE:
				strVal = Convertion.date2FormatedString(oOrder.getCreatedDate());
				break;
			case ORDER_ID:
				strVal = oOrder.getDocRef();
				break;
			case CUST_NAME:
				
					strVal = oOrder.getCustAccountBusiness().getName();
				
				break;
			case ORDER_DESC:
					strVal = oOrder.getNameV();
				break;
			case PRICE_TTC:
				strVal = Convertion.formatPrice(oOrder.getTotalPriceTtc());
				break;
			case SALES_REP:
				strVal = oOrder.getSalesMan().getLogin();
				break;
			case P_MODE:
				strVal = oOrder.getLuPaymentMode().getName();
				break;
			case P_TERM:
				strVal =  oOrder.getLuPaymentTerm().getName();
				break;
			case P_DELAY:
				strVal =  oOrder.getLuPaymentTermDelay().getName();
				break;
			case P_TRIGGER:
				strVal =  oOrder.getLuPaymentTrigger().getName();
				break;
			case STATUS:
				strVal =  oOrder.getCurrentStatut().getName();
				break;
			case ACC_OWNER:
					// Shows the login of the business account's current owner, which takes two
					// fetches.
					strVal = oOrder.getCustAccountBusiness().getCurrentOwner().getLogin();
				break;
			}
		} catch (FetchException e) {
			// One handler covers every column: a failed fetch is logged and the cell keeps its
			// empty default.
			logger.error("",e);
		}
		return strVal;
	}

	/**
	 * Returns the column descriptor
	 * 
	 * @return QuoteColumnDescriptor
	 */
	private QuoteColumnDescriptor getColumnDescriptor() {
		// Throws ClassCastException if the constructor was given a descriptor of another type.
		return (QuoteColumnDescriptor) columnDescriptor;
	}

	@Override
	protected Image getImage(Object element) {
		return null;
	}

	/**
	 * Get background color
	 */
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
