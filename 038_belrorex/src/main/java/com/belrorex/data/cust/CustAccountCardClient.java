/*
 * Holds one payment card entry of a customer account: a link back to CustAccountClient, a validity
 * date and a defaultCard flag. getKey returns the id as text, or volatileKey() while the id is
 * null.
 */
package com.belrorex.data.cust;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CustAccountCardClient extends AbstractClient {

	private Long accountCardId;
	private CustAccountClient custAccount;
	private Date dateValid;
	/**
	 * Primitive, so false until setDefaultCard(true); nothing here clears the flag on other cards
	 * of the same account.
	 */
	private boolean defaultCard;

	@Override
	public String getKey() {
		return accountCardId == null ? volatileKey() : String.valueOf(accountCardId);
	}

	public Long getAccountCardId() {
		return accountCardId;
	}

	public void setAccountCardId(Long accountCardId) {
		this.accountCardId = accountCardId;
	}

	public CustAccountClient getCustAccount() throws FetchException {
		return custAccount;
	}

	public void setCustAccount(CustAccountClient custAccount) {
		this.custAccount = custAccount;
	}

	public Date getDateValid() {
		return dateValid;
	}

	public void setDateValid(Date dateValid) {
		this.dateValid = dateValid;
	}

	public boolean isDefaultCard() {
		return defaultCard;
	}

	public void setDefaultCard(boolean defaultCard) {
		this.defaultCard = defaultCard;
	}
}
