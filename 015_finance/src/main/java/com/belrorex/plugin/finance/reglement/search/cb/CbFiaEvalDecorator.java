/*
 * Turns a payment row's evaluation value into text, parses it with FianetStatus.NEW.init and shows
 * that status's label as the cell text.
 */
package com.belrorex.plugin.finance.reglement.search.cb;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.enumeration.FianetStatus;

public class CbFiaEvalDecorator extends TreeListObjectViewerColorAdapter {
	@Override
	public String getText(Object element) {

		OmPaymentReceivedClient pr = (OmPaymentReceivedClient) element;
		FianetStatus fStatus = FianetStatus.NEW.init(pr.getFiaEvaluation() + "");

		return fStatus.getLabel();

	}
}
