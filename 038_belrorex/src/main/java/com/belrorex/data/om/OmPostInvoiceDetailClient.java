/*
 * Ties one OmInvoiceClient to the OmPostInvoiceClient of a factoring remittance and adds an
 * exclusion flag and a name; the class only stores these fields and builds its key.
 */
package com.belrorex.data.om;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

/**
 * Invoice posted in a factoring remittance.
 */
public class OmPostInvoiceDetailClient extends AbstractClient {

	private boolean excluded;
	private OmInvoiceClient omInvoice;
	private OmPostInvoiceClient omPostInvoice;
	private Long postInvoiceDetailId;
	private String name;

	@Override
	public String getKey() {
		// Falls back to volatileKey() while postInvoiceDetailId is null.
		return postInvoiceDetailId == null ? volatileKey() : postInvoiceDetailId.toString();
	}

	public boolean isExcluded() {
		return excluded;
	}

	public void setExcluded(boolean excluded) {
		this.excluded = excluded;
	}

	/**
	 * Returns the field as it was set; no fetch happens here despite the declared FetchException.
	 */
	public OmInvoiceClient getOmInvoice() throws FetchException {
		return omInvoice;
	}

	public void setOmInvoice(OmInvoiceClient omInvoice) {
		this.omInvoice = omInvoice;
	}

	/**
	 * Stays null until setOmPostInvoice is called; setting the invoice side does not link this
	 * detail back to it.
	 */
	public OmPostInvoiceClient getOmPostInvoice() throws FetchException {
		return omPostInvoice;
	}

	public void setOmPostInvoice(OmPostInvoiceClient omPostInvoice) {
		this.omPostInvoice = omPostInvoice;
	}

	public Long getPostInvoiceDetailId() {
		return postInvoiceDetailId;
	}

	public void setPostInvoiceDetailId(Long postInvoiceDetailId) {
		this.postInvoiceDetailId = postInvoiceDetailId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
