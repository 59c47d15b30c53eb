/*
 * Fields for one address line set and its contact details, linked to a customer account and a
 * contact, with a flag for a new address. Values pass through setters and getters unchanged, and
 * the key comes from the address id.
 */
package com.belrorex.data.om;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.service.exception.FetchException;

/**
 * Postal address printed on an order: delivery, invoice or mailing address.
 */
public class OmAddresseClient extends AbstractClient {

	/**
	 * Null until set; getKey only uses it once it is non-null.
	 */
	private Long addresseId;
	private String city;
	private String comment;
	private String companyName;
	private String contactEmail;
	private String contactName;
	private String country;
	/**
	 * The account and contact references are independent; setting one does not fill or check the
	 * other.
	 */
	private CustAccountClient custAccount;
	private CustContactClient custContact;
	private String phoneNumber;
	private String postalCode;
	/**
	 * Three street lines kept as separate strings, each possibly null, with no joining or trimming
	 * here.
	 */
	private String street1;
	private String street2;
	private String street3;
	/**
	 * Primitive, so a new instance starts false; only setNewAddresse changes it, and nothing here
	 * ties it to the id being null.
	 */
	private boolean newAddresse;

	/**
	 * Uses toString on the non-null id, the same text String.valueOf would give: 250 becomes
	 * "250"; a null id falls back to volatileKey().
	 */
	@Override
	public String getKey() {
		return addresseId == null ? volatileKey() : addresseId.toString();
	}

	public Long getAddresseId() {
		return addresseId;
	}

	public void setAddresseId(Long addresseId) {
		this.addresseId = addresseId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Both reference getters declare FetchException but only return the stored field, null until
	 * set.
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

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getStreet1() {
		return street1;
	}

	public void setStreet1(String street1) {
		this.street1 = street1;
	}

	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	public String getStreet3() {
		return street3;
	}

	public void setStreet3(String street3) {
		this.street3 = street3;
	}

	public boolean isNewAddresse() {
		return newAddresse;
	}

	public void setNewAddresse(boolean newAddresse) {
		this.newAddresse = newAddresse;
	}
}
