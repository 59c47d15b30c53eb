/*
 * Labels a table of the payment maps of one order. Each row is an OmPaymentMapClient whose
 * received payment supplies the cell values, and the ALL_PAID column is shown as a checked state.
 * When the payment cannot be fetched the error is logged and the cell falls back to empty text or
 * unchecked. Backgrounds alternate light blue and white, driven by a call counter held in static
 * fields shared across instances and reset by the constructor.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgFindPaymentSelectedColumnDescriptor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class DlgFindPaymentSelectedCellLabelProvider extends AbstractCellLabelProvider {

	static final Logger logger = Logger.getLogger(DlgFindPaymentSelectedCellLabelProvider.class);

	private Color blue = GuiUtils.getColor(198, 229, 246);
	private Color white = GuiUtils.getColor(255, 255, 255);
	/**
	 * Current row colour, static and shared; null until the first toggle makes it white.
	 */
	private static Color old = null;

	protected static int compteur = 0;
	protected static int modulo = 0;

	public DlgFindPaymentSelectedCellLabelProvider(TableViewer viewer, IColumnDescriptor cDexcriptor) {
		super(viewer, cDexcriptor);
		compteur = 0;
		modulo = 0;
	}

	@Override
	protected boolean isChecked(Object element) {
		try {
			OmPaymentMapClient pMap = (OmPaymentMapClient) element;
			OmPaymentReceivedClient pReceived = pMap.getOmPaymentReceived();
			// Only the ALL_PAID column has a checked state; every other column reports false.
			switch (getColumnDescriptor()) {
			case ALL_PAID:
				return pReceived.isAllPaid();
			}
			return false;
		} catch (FetchException e) {
			logger.error("", e);
			return false;
		}
	}

	@Override
	protected String getText(Object element) {
		try {
			OmPaymentMapClient pMap = (OmPaymentMapClient) element;
			OmPaymentReceivedClient pReceived = pMap.getOmPaymentReceived();
			switch (getColumnDescriptor()) {
			case TRANSAC_DATE:
				String orderDate = null;
				orderDate = Convertion.date2FormatedString(pReceived.getDateTransaction());
				return orderDate;
			case TRANSAC_NUM:
				return String.valueOf(pReceived.getTransactionNumber());
			case CUST_NAME:
				return pReceived.getPorteurName();
			case PMODE:
				String name = "";
				// A payment-mode fetch failure is caught here, so only this cell goes blank; the
				// outer catch covers failure to reach the received payment itself.
				try {
					name = pReceived.getLuPaymentMode().getName();
				} catch (FetchException e) {
					logger.error("", e);
				}
				return name;
			case AMOUNT:
				return Convertion.formatPrice(pReceived.getMontantPayment());
			case AMOUNT_REMAINING:
				return Convertion.formatPrice(pReceived.getAmountRemaining());
			default:
				return "";
			}
		} catch (FetchException e) {
			logger.error("", e);
			return "";
		}
	}

	private DlgFindPaymentSelectedColumnDescriptor getColumnDescriptor() {
		return (DlgFindPaymentSelectedColumnDescriptor) columnDescriptor;
	}

	@Override
	protected Image getImage(Object element) {
		return null;
	}

	@Override
	protected Color getBackground(Object element) {
		// switch the row colour once every column of the previous row has been painted
		int tmpModulo = compteur / (getColumnDescriptor().getTotalColumn() + 1);
		// The divisor is the column total plus one, so with a total of 6 the colour flips on calls
		// 7, 14, 21 and so on.
		if (tmpModulo > modulo) {
			modulo = tmpModulo;
			old = (old == white ? blue : white);
		}

		// Here the input is the order itself. The row matching its first payment map is forced to
		// blue, and if the maps cannot be fetched the toggled colour stands.
		OmOrderClient record = (OmOrderClient) tableViewer.getInput();
		try {
			OmPaymentMapClient pMap = record.getOmPaymentMaps().get(0);
			if (element.equals(pMap))
				old = blue;
		} catch (FetchException e) {
			logger.error("", e);
		}
		compteur++;
		return old;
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
