/*
 * Holds a web account tied to a customer account and to a contact: an email and three flags,
 * blacklisted, blocked and deleted, as plain get/set properties. The flags are primitive booleans,
 * so a new record starts with all three false and none can be null; setting deleted only changes
 * the flag.
 */
package com.belrorex.data.cust;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CustWebAccountClient extends AbstractClient {

	private Long webAccountId;
	private CustAccountClient custAccount;
	private CustContactClient custContact;
	private String email;
	private boolean blacklisted;
	private boolean blocked;
	private boolean deleted;

	@Override
	public String getKey() {
		// The id as text once set, e.g. "15"; before that the inherited volatileKey() supplies the
		// key.
		return webAccountId == null ? volatileKey() : String.valueOf(webAccountId);
	}

	public Long getWebAccountId() {
		return webAccountId;
	}

	public void setWebAccountId(Long webAccountId) {
		this.webAccountId = webAccountId;
	}

	public CustAccountClient getCustAccount() throws FetchException {
		return custAccount;
	}

	public void setCustAccount(CustAccountClient custAccount) {
		this.custAccount = custAccount;
	}

	public CustContactClient getCustContact() throws FetchException {
		return custContact;
	}

	public void setCustContact(CustContactClient custContact) {
		this.custContact = custContact;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isBlacklisted() {
		return blacklisted;
	}

	public void setBlacklisted(boolean blacklisted) {
		this.blacklisted = blacklisted;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
