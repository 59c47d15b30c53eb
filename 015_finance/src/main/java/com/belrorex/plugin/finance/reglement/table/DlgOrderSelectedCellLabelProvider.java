/*
 * Renders each cell of a table whose rows are the payment maps of the received payment set as the
 * viewer input. Text comes from the order linked to each map, except the amount used, which is
 * read from the map itself. The ALL_PAID column is a checkbox. Rows alternate light blue and white
 * through static counters that all column providers share. Cells of cancelled orders are drawn in
 * dark red with a bold italic font.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgOrderSelectedColumnDescriptor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class DlgOrderSelectedCellLabelProvider extends
		AbstractCellLabelProvider {

	final static Logger logger = Logger
			.getLogger(DlgOrderSelectedCellLabelProvider.class);

	/**
	 * These colours and the counters are static, so every instance of this provider shares them.
	 * The stripe colour starts as blue.
	 */
	private static Color blue = GuiUtils.getColor(198, 229, 246);
	private static Color white = GuiUtils.getColor(255, 255, 255);
	private static Color old = blue;
	protected static int compteur = 0;
	protected static int modulo = 0;

	/**
	 * Resets the shared counters, so creating the providers for a new table restarts the striping
	 * for every column.
	 */
	public DlgOrderSelectedCellLabelProvider(TableViewer viewer,
			IColumnDescriptor cDexcriptor) {
		super(viewer, cDexcriptor);
		compteur = 0;
		modulo = 0;
	}

	/**
	 * Only the ALL_PAID column reflects the order's paid flag; every other column, and any fetch
	 * failure, is unchecked.
	 */
	protected boolean isChecked(Object element) {
		try {
			OmPaymentMapClient pMap = (OmPaymentMapClient) element;
			OmOrderClient oOrder = pMap.getOmOrder();
			switch (getColumnDescriptor()) {
			case ALL_PAID:
				return oOrder.isAllPaid();
			default:
				return false;
			}
		} catch (FetchException e) {
			logger.error("", e);
			return false;
		}
	}

	/**
	 * Every column reads from the linked order except AMOUNT_USED, which reads the amount this map
	 * assigns. A fetch failure gives an empty string.
	 */
	protected String getText(Object element) {
		try {
			OmPaymentMapClient pMap = (OmPaymentMapClient) element;
			OmOrderClient oOrder = pMap.getOmOrder();
			switch (getColumnDescriptor()) {
			case TRANSAC_DATE:
				return Convertion.date2FormatedString(oOrder.getCreatedDate());
			case AMOUNT_TTC:
				return Convertion.formatPrice(oOrder.getTotalPriceTtc());
			case CUST_NAME:
				return oOrder.getCustAccountBusiness().getName();
			case ORDER_ID:
				return oOrder.getDocRef();
			case AMOUNT_DUE:
				return Convertion.formatPrice(oOrder.getAmountDue());
			case AMOUNT_USED:
				return Convertion.formatPrice(pMap.getAmountUsed());
			default:
				return "";
			}
		} catch (FetchException e) {
			logger.error("", e);
			return "";
		}
	}

	private DlgOrderSelectedColumnDescriptor getColumnDescriptor() {
		return (DlgOrderSelectedColumnDescriptor) this.columnDescriptor;
	}

	protected Image getImage(Object element) {
		return null;
	}

	protected Color getBackground(Object element) {
		// The divisor is the column count plus one. For example, with 6 columns, calls 0 to 6 give
		// row index 0 and call 7 gives 1, which flips the colour.
		int tmpModulo = compteur / (getColumnDescriptor().getTotalColumn() + 1);
		if (tmpModulo > modulo) {
			modulo = tmpModulo;
			old = (old == white) ? blue : white;
		}

		// The input here is the received payment, matching the content provider for this table.
		// Its first payment map is always painted blue.
		OmPaymentReceivedClient preceived = (OmPaymentReceivedClient) tableViewer
				.getInput();
		OmPaymentMapClient pMap;

		try {
			pMap = preceived.getOmPaymentMaps().get(0);
			if (element.equals(pMap))
				old = blue;

		} catch (FetchException e) {
			logger.error("", e);
		}

		compteur++;
		return old;
	}

	protected Color getForeground(Object element) {
		
		// The cancelled-status id is read from the parameter pool and parsed on every call. A
		// missing or non-numeric value makes Long.parseLong throw.
		Long orderStatusCancel = Long.parseLong(ParameterPool.getInstance().getStringParam("www.id.luOrderStatut.cancel"));
		Boolean canceled=false;
		try {
			// If the order or its status cannot be fetched, canceled stays false and the cell
			// keeps the default colour.
			canceled = ((OmPaymentMapClient) element).getOmOrder().getCurrentStatut().getOrderStatutId().equals(orderStatusCancel);
		} catch (FetchException e) {
			logger.error("", e);
		}
		
		// The six listed columns turn dark red for a cancelled order. Any other column returns
		// null, which keeps the table's default foreground.
		switch (getColumnDescriptor()) {
		case TRANSAC_DATE:
			return (canceled ? (GuiUtils.getColor(SWT.COLOR_DARK_RED)) : null);
		case AMOUNT_TTC:
			return (canceled ? (GuiUtils.getColor(SWT.COLOR_DARK_RED)) : null);
		case CUST_NAME:
			return (canceled ? (GuiUtils.getColor(SWT.COLOR_DARK_RED)) : null);
		case ORDER_ID:
			return (canceled ? (GuiUtils.getColor(SWT.COLOR_DARK_RED)) : null);
		case AMOUNT_DUE:
			return (canceled ? (GuiUtils.getColor(SWT.COLOR_DARK_RED)) : null);
		case AMOUNT_USED:
			return (canceled ? (GuiUtils.getColor(SWT.COLOR_DARK_RED)) : null);
		default:
			return null;
		}
	}

	protected Font getFont(Object element) {
		
		// The same cancelled test as the foreground picks a size 8 bold italic font for the six
		// listed columns. Null leaves the default font.
		Long orderStatusCancel = Long.parseLong(ParameterPool.getInstance().getStringParam("www.id.luOrderStatut.cancel"));
		Boolean canceled=false;
		try {
			canceled = ((OmPaymentMapClient) element).getOmOrder().getCurrentStatut().getOrderStatutId().equals(orderStatusCancel);
		} catch (FetchException e) {
			logger.error("", e);
		}
		
		switch (getColumnDescriptor()) {
		case TRANSAC_DATE:
			return (canceled ? GuiUtils.getFont(8, SWT.BOLD | SWT.ITALIC) : null);
		case AMOUNT_TTC:
			return (canceled ? GuiUtils.getFont(8, SWT.BOLD | SWT.ITALIC) : null);
		case CUST_NAME:
			return (canceled ? GuiUtils.getFont(8, SWT.BOLD | SWT.ITALIC) : null);
		case ORDER_ID:
			return (canceled ? GuiUtils.getFont(8, SWT.BOLD | SWT.ITALIC) : null);
		case AMOUNT_DUE:
			return (canceled ? GuiUtils.getFont(8, SWT.BOLD | SWT.ITALIC) : null);
		case AMOUNT_USED:
			return (canceled ? GuiUtils.getFont(8, SWT.BOLD | SWT.ITALIC) : null);
		default:
			return null;
		}
	}

}
