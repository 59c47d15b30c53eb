/*
 * Holds one account line of a factoring remittance as plain fields with getters and setters: an
 * accountancy number, an exclusion flag, the line's own id and the id of its parent post account.
 */
package com.belrorex.data.om;

import com.belrorex.data.bean.AbstractClient;

/**
 * Account posted with a factoring remittance.
 */
public class OmPostAccountDetailClient extends AbstractClient {

	private boolean excluded;
	private String accountancyNumber;
	private Long postAccountId;
	private Long postAccountDetailId;

	@Override
	public String getKey() {
		// Uses the database id as the key once it is set, so 57 gives "57"; while
		// postAccountDetailId is null the key comes from volatileKey() instead.
		return postAccountDetailId == null ? volatileKey() : postAccountDetailId.toString();
	}

	public boolean isExcluded() {
		return excluded;
	}

	public void setExcluded(boolean excluded) {
		this.excluded = excluded;
	}

	public String getAccountancyNumber() {
		return accountancyNumber;
	}

	public void setAccountancyNumber(String accountancyNumber) {
		this.accountancyNumber = accountancyNumber;
	}

	public Long getPostAccountId() {
		return postAccountId;
	}

	public void setPostAccountId(Long postAccountId) {
		this.postAccountId = postAccountId;
	}

	public Long getPostAccountDetailId() {
		return postAccountDetailId;
	}

	public void setPostAccountDetailId(Long postAccountDetailId) {
		this.postAccountDetailId = postAccountDetailId;
	}
}
