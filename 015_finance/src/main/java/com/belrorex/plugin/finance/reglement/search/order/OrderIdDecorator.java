/*
 * Supplies the text of an order column by joining the order's first order id and its version
 * number with a hyphen, so id 1200 and version 3 show as 1200-3.
 */
package com.belrorex.plugin.finance.reglement.search.order;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.data.om.OmOrderClient;

public class OrderIdDecorator extends TreeListObjectViewerColorAdapter {
	
	public OrderIdDecorator() {
		super();
	}

	/**
	 * Label column decorator
	 */
	public String getText(Object element) {
		OmOrderClient oOrder = (OmOrderClient) element;
		StringBuffer str = new StringBuffer();

		str.append(oOrder.getFirstOrderId());
		str.append("-");
		str.append(oOrder.getVersionNumber());

		return str.toString();
	}

}
