/*
 * Labels each cell of a table whose rows are OmPaymentReceivedClient objects. getText picks the
 * value from the column descriptor this provider was built with. getBackground paints alternating
 * light-blue and white rows, deriving the row from a count of background calls. That count lives
 * in static fields shared by every instance, so the constructor resets it, and it assumes cells
 * are painted in row order with one call per column. No checkbox, image, foreground or font is
 * supplied.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgFindPaymentColumnDescriptor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class DlgFindPaymentCellLabelProvider extends AbstractCellLabelProvider {

	static final Logger logger = Logger.getLogger(DlgFindPaymentCellLabelProvider.class);

	private Color blue = GuiUtils.getColor(198, 229, 246);
	private Color white = GuiUtils.getColor(255, 255, 255);
	/**
	 * Current row colour, static and shared between instances; it is null until the first toggle
	 * turns it into white.
	 */
	private static Color old = null;

	/**
	 * Number of background calls made so far; divided by the column total it gives the index of
	 * the row being painted.
	 */
	protected static int compteur = 0;
	protected static int modulo = 0;

	public DlgFindPaymentCellLabelProvider(TableViewer viewer, IColumnDescriptor cDexcriptor) {
		super(viewer, cDexcriptor);
		compteur = 0;
		modulo = 0;
	}

	@Override
	protected boolean isChecked(Object element) {
		return false;
	}

	@Override
	protected String getText(Object element) {
		OmPaymentReceivedClient pReceived = (OmPaymentReceivedClient) element;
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
			// A failed fetch of the payment mode is logged, and the cell then shows an empty name.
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
	}

	private DlgFindPaymentColumnDescriptor getColumnDescriptor() {
		return (DlgFindPaymentColumnDescriptor) columnDescriptor;
	}

	@Override
	protected Image getImage(Object element) {
		return null;
	}

	@Override
	protected Color getBackground(Object element) {
		// switch the row colour once every column of the previous row has been painted
		int tmpModulo = compteur / getColumnDescriptor().getTotalColumn();
		// With a total of 5 columns, calls 0 to 4 give row 0 and call 5 gives 1, which exceeds the
		// stored 0 and flips the colour.
		if (tmpModulo > modulo) {
			modulo = tmpModulo;
			old = (old == white ? blue : white);
		}

		// The viewer input is taken to be the list of payments; its first record is forced to blue
		// whatever the counter says.
		List<OmPaymentReceivedClient> records = (List<OmPaymentReceivedClient>) tableViewer.getInput();
		OmPaymentReceivedClient firstRecord = records.get(0);
		if (element.equals(firstRecord))
			old = blue;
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
