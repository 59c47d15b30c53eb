/*
 * Lists the documents of an order: load casts the record to OmOrderClient and asks CustFactory for
 * the documents under its order id.
 */
package com.belrorex.main.custdocument;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientTag;

/** The documents filed on an order. */
public class OrderDocumentComposite extends AbstractDocumentComposite {

	public OrderDocumentComposite(Composite parent) {
		super(parent);
	}

	@Override
	protected List<CustDocumentClient> load(Object input, ClientTag tag) {
		// Any other record type throws ClassCastException, which setInput logs and reports.
		return CustFactory.getInstance().loadOrderDocuments(((OmOrderClient) input).getOrderId(), tag);
	}
}
