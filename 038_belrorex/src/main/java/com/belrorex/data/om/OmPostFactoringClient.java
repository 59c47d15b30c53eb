/*
 * Carries a factoring remittance: its id, creation date and a posted flag, with plain accessors
 * and no logic beyond the key.
 */
package com.belrorex.data.om;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;

/**
 * Remittance of invoices to the factoring company.
 */
public class OmPostFactoringClient extends AbstractClient {

	private Date createdDate;
	private Long postFactoringId;
	private boolean posted;

	@Override
	public String getKey() {
		// A null id means the key falls back to volatileKey(); otherwise the key is the id's
		// decimal text.
		return postFactoringId == null ? volatileKey() : postFactoringId.toString();
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Long getPostFactoringId() {
		return postFactoringId;
	}

	public void setPostFactoringId(Long postFactoringId) {
		this.postFactoringId = postFactoringId;
	}

	public boolean isPosted() {
		return posted;
	}

	public void setPosted(boolean posted) {
		this.posted = posted;
	}
}
