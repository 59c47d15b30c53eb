/*
 * Produces the "Late" column text: for an invoice not fully paid whose due date is before the
 * current date, the Convertion.dateDiff of the current date and the due date; otherwise an empty
 * string.
 */
package com.belrorex.plugin.invoice.recovery.search;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.utils.Convertion;

import java.util.Date;

public class PaymentOverDueDecorator extends TreeListObjectViewerColorAdapter{


	@Override
	public String getText(Object element) {
		OmInvoiceClient inv = (OmInvoiceClient) element;
		Date currdate = Convertion.currentDate();
		if (currdate.after(inv.getDueDate()) && inv.isAllPaid() == false) {
			long days = Convertion.dateDiff(Convertion.currentDate(), inv.getDueDate());
			return String.valueOf(days);
		}else
			return "";
	}
}
