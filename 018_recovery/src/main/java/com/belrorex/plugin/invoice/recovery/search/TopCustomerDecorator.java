package com.belrorex.plugin.invoice.recovery.search;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.data.cust.CustAccountClient;

/**
 * Shows Y for an account whose cumulated CA is above 100 000, N otherwise.
 */
public class TopCustomerDecorator extends TreeListObjectViewerColorAdapter{


	@Override
	public String getText(Object element) {
		// The element must be a CustAccountClient; any other type throws ClassCastException.
		CustAccountClient account = (CustAccountClient) element;
		String result = "N";
		// Strict comparison: exactly 100000 gives N.
		if (account.getCumulatedCa() > 100000){
			result = "Y";
		}
		return result;
	}
}
