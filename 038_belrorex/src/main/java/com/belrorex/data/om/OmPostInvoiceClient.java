/*
 * Records the receipt of a factoring remittance: its id, creation date, a subrogative receipt
 * number and a reference to the OmPostFactoringClient it is linked to.
 */
package com.belrorex.data.om;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

/**
 * Receipt of a factoring remittance for its invoices.
 */
public class OmPostInvoiceClient extends AbstractClient {

	private Long postInvoiceId;
	private Date createdDate;
	private String numQuittanceSubrogative;
	private OmPostFactoringClient omPostFactoring;

	@Override
	public String getKey() {
		// The key is the id text when the id is present, and volatileKey() otherwise, the same
		// pattern every client in this package follows.
		return postInvoiceId == null ? volatileKey() : postInvoiceId.toString();
	}

	public Long getPostInvoiceId() {
		return postInvoiceId;
	}

	public void setPostInvoiceId(Long postInvoiceId) {
		this.postInvoiceId = postInvoiceId;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getNumQuittanceSubrogative() {
		return numQuittanceSubrogative;
	}

	public void setNumQuittanceSubrogative(String numQuittanceSubrogative) {
		this.numQuittanceSubrogative = numQuittanceSubrogative;
	}

	/**
	 * Declares FetchException but only returns the stored reference, which stays null until
	 * setOmPostFactoring is called.
	 */
	public OmPostFactoringClient getOmPostFactoring() throws FetchException {
		return omPostFactoring;
	}

	public void setOmPostFactoring(OmPostFactoringClient omPostFactoring) {
		this.omPostFactoring = omPostFactoring;
	}
}
