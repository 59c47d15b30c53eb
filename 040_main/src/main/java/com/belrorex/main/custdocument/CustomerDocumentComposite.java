/*
 * Lists the documents of an account: load casts the record to CustAccountClient and asks
 * CustFactory for the documents under its account id, with the caller's tag.
 */
package com.belrorex.main.custdocument;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientTag;

/** The documents filed on an account. */
public class CustomerDocumentComposite extends AbstractDocumentComposite {

	public CustomerDocumentComposite(Composite parent) {
		super(parent);
	}

	@Override
	protected List<CustDocumentClient> load(Object input, ClientTag tag) {
		// Any other record type throws ClassCastException, which setInput logs and reports.
		return CustFactory.getInstance().loadAccountDocuments(((CustAccountClient) input).getAccountId(), tag);
	}
}
