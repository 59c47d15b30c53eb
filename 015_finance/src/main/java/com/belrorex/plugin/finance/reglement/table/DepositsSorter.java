/*
 * Orders the OmGroupDepositClient rows of a JFace viewer by one column, chosen once in the
 * constructor, in ascending or descending order. compare picks the field for that column, compares
 * it in its natural order and then flips the sign when the direction is SWT.DOWN.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.plugin.finance.columnDescriptor.GroupeDepositColumnDescriptor;
import com.belrorex.service.exception.FetchException;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

public class DepositsSorter extends ViewerSorter {

	private static final Logger logger = Logger.getLogger(DepositsSorter.class);

	private GroupeDepositColumnDescriptor gdc;
	private int dir = SWT.DOWN;

	public DepositsSorter(final int _colIndx, int direction) {
		// The column index is turned into its descriptor through NEW.init, and the given direction
		// replaces the SWT.DOWN default.
		this.gdc = GroupeDepositColumnDescriptor.NEW.init(_colIndx);
		this.dir = direction;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer,
	 * java.lang.Object, java.lang.Object)
	 */
	public int compare(Viewer viewer, Object pReceived1, Object pReceived2) {
		int returnValue = 0;

		// A FetchException from loading the bank or payment mode is logged and leaves returnValue
		// at 0, so the two rows count as equal.
		try {
			switch (gdc) {
			case DEP_DATE:
				// Dates are compared through Calendar instances set to each deposit date, which
				// orders them by time in milliseconds.
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();

				c1.setTime(((OmGroupDepositClient) pReceived1).getDepositDate());
				c2.setTime(((OmGroupDepositClient) pReceived2).getDepositDate());

				returnValue = c1.compareTo(c2);
				break;
			case DEPOSIT_NUM:
				returnValue = ((OmGroupDepositClient) pReceived1).getBankDepositId().compareTo(
						((OmGroupDepositClient) pReceived2).getBankDepositId());
				break;
			case COMPU_BANK:
				returnValue = ((OmGroupDepositClient) pReceived1).getLuBank().getName().compareTo(((OmGroupDepositClient) pReceived2).getLuBank().getName());
				break;
			case BANK_OP_ID:
				returnValue = Long.valueOf(((OmGroupDepositClient) pReceived1).getBankOperationId()).compareTo(Long.valueOf(((OmGroupDepositClient) pReceived2).getBankOperationId()));
				break;
			// Payment modes are sorted by their id, not by the name the label provider displays.
			case PMODE:
				returnValue = ((OmGroupDepositClient) pReceived1).getLuPaymentMode().getPaymentModeId().compareTo(((OmGroupDepositClient) pReceived2).getLuPaymentMode().getPaymentModeId());
				break;
			case COUNT_PAYMENT:
				returnValue =  ((OmGroupDepositClient) pReceived1).getPaymentCount().compareTo( ((OmGroupDepositClient) pReceived2).getPaymentCount());
				break;
			case TOTAL:
				returnValue = Double.compare(((OmGroupDepositClient) pReceived1).getTotalDeposit(), ((OmGroupDepositClient) pReceived2).getTotalDeposit());
				break;
			case BALANCE:
				returnValue = Double.compare(((OmGroupDepositClient) pReceived1).getLetteringBalance(), ((OmGroupDepositClient) pReceived2).getLetteringBalance());
				break;
			case COMMENTS:
				returnValue = ((OmGroupDepositClient) pReceived1).getComments().compareTo( ((OmGroupDepositClient) pReceived2).getComments());
				break;

			// Columns not listed keep 0, so their rows compare as equal.
			default:
				break;

			}// Switch
		} catch (FetchException e) {
			logger.error("", e);
		}

		// SWT.DOWN sorts descending by negating: a result of -1, meaning the first row comes
		// earlier, becomes 1, so it goes after the second.
		if (dir == SWT.DOWN) {
			returnValue = returnValue * -1;
		} // if
		return returnValue;
	}
}
