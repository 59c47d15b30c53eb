/*
 * Holds one link between a customer account and a customer contact, with six nullable rights
 * values and four on/off flags, on top of AbstractClient. Every getter returns its field unchanged
 * and every setter stores the value it is given. The key is the only derived value: it is the
 * volatile key until an id is set, then a composite built from the two linked objects.
 */
package com.belrorex.data.cust;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.dao.cust.CustAccountContactFields;

public class CustAccountContactClient extends AbstractClient implements CustAccountContactFields {

	/**
	 * Non-null only once an id has been assigned; getKey uses it only to pick a branch and never
	 * puts it into the key text.
	 */
	private Long accountContactId;
	private CustAccountClient custAccount;
	private CustContactClient custContact;
	/**
	 * The six rights values are boxed Long, so null means unset and differs from 0; unboxing a
	 * null one into a long, for example in arithmetic, throws NullPointerException.
	 */
	private Long deliveryRights;
	private Long grantRights;
	private Long invoiceRights;
	private Long orderRights;
	private Long parcRights;
	private Long quoteRights;
	private boolean accountancyMailingContact;
	private boolean mainCompany;
	private boolean mainContact;
	private boolean orderEnabled;

	/** "custAccountId:a£custContactId:c": the account and the contact it links (the volatile key while unsaved). */
	@Override
	public String getKey() {
		// Once accountContactId is non-null, the key comes from custAccount and custContact alone,
		// so two links with ids 5 and 9 that join the same account and contact get the same key,
		// and replacing either linked object after the id is set changes the key.
		return accountContactId == null ? volatileKey() : compositeKey("custAccountId", custAccount, "custContactId", custContact);
	}

	public Long getAccountContactId() {
		return accountContactId;
	}

	public void setAccountContactId(Long accountContactId) {
		this.accountContactId = accountContactId;
	}

	/**
	 * Declares FetchException but only returns the stored reference, which is null until
	 * setCustAccount is called.
	 */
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

	public Long getDeliveryRights() {
		return deliveryRights;
	}

	public void setDeliveryRights(Long deliveryRights) {
		this.deliveryRights = deliveryRights;
	}

	public Long getGrantRights() {
		return grantRights;
	}

	public void setGrantRights(Long grantRights) {
		this.grantRights = grantRights;
	}

	public Long getInvoiceRights() {
		return invoiceRights;
	}

	public void setInvoiceRights(Long invoiceRights) {
		this.invoiceRights = invoiceRights;
	}

	public Long getOrderRights() {
		return orderRights;
	}

	public void setOrderRights(Long orderRights) {
		this.orderRights = orderRights;
	}

	public Long getParcRights() {
		return parcRights;
	}

	public void setParcRights(Long parcRights) {
		this.parcRights = parcRights;
	}

	public Long getQuoteRights() {
		return quoteRights;
	}

	public void setQuoteRights(Long quoteRights) {
		this.quoteRights = quoteRights;
	}

	public boolean isAccountancyMailingContact() {
		return accountancyMailingContact;
	}

	public void setAccountancyMailingContact(boolean accountancyMailingContact) {
		this.accountancyMailingContact = accountancyMailingContact;
	}

	public boolean isMainCompany() {
		return mainCompany;
	}

	public void setMainCompany(boolean mainCompany) {
		this.mainCompany = mainCompany;
	}

	public boolean isMainContact() {
		return mainContact;
	}

	public void setMainContact(boolean mainContact) {
		this.mainContact = mainContact;
	}

	public boolean isOrderEnabled() {
		return orderEnabled;
	}

	public void setOrderEnabled(boolean orderEnabled) {
		this.orderEnabled = orderEnabled;
	}

	/**
	 * The tag argument is not read; this overload returns the same field as getCustAccount().
	 */
	public CustAccountClient getCustAccount(ClientTag tag) throws FetchException {
		return custAccount;
	}

	/**
	 * Works like getCustContact(): the tag is ignored and the stored contact is returned.
	 */
	public CustContactClient getCustContact(ClientTag tag) throws FetchException {
		return custContact;
	}
}
