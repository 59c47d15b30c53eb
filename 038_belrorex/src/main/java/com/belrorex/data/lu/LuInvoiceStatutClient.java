/*
 * Carries an invoice statut entry's id and name. The id becomes the key.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuInvoiceStatutClient extends AbstractClient {

	private Long invoiceStatutId;
	private String name;

	/**
	 * An invoiceStatutId of 2 gives "2". Without an id the key comes from the inherited
	 * volatileKey().
	 */
	@Override
	public String getKey() {
		return invoiceStatutId == null ? volatileKey() : String.valueOf(invoiceStatutId);
	}

	public Long getInvoiceStatutId() {
		return invoiceStatutId;
	}

	public void setInvoiceStatutId(Long invoiceStatutId) {
		this.invoiceStatutId = invoiceStatutId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
