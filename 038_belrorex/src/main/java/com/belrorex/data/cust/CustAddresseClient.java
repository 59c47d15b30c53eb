/*
 * Keeps one postal address owned by a customer account: three street lines, a postal code, a city,
 * a country reference and four state flags. The key is the address id as text, or the volatile key
 * before an id is set, and all other members just store and return fields.
 */
package com.belrorex.data.cust;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuCountryClient;
import com.belrorex.service.exception.FetchException;

public class CustAddresseClient extends AbstractClient {

	private Long addresseId;
	private CustAccountClient custAccount;
	private String street1;
	private String street2;
	private String street3;
	private String postalCode;
	private String city;
	private LuCountryClient luCountry;
	/**
	 * Boxed, so null is a third state besides true and false; isIsOnline() and getIsOnline() both
	 * return this same object, and using either directly in a condition throws
	 * NullPointerException when it is null.
	 */
	private Boolean isOnline;
	/**
	 * Primitive flags default to false on a new instance, unlike isOnline and used, which start as
	 * null.
	 */
	private boolean newAddresse;
	private Boolean used;
	private boolean deleted;

	@Override
	public String getKey() {
		return addresseId == null ? volatileKey() : String.valueOf(addresseId);
	}

	public Long getAddresseId() {
		return addresseId;
	}

	public void setAddresseId(Long addresseId) {
		this.addresseId = addresseId;
	}

	public CustAccountClient getCustAccount() throws FetchException {
		return custAccount;
	}

	public void setCustAccount(CustAccountClient custAccount) {
		this.custAccount = custAccount;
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

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public LuCountryClient getLuCountry() throws FetchException {
		return luCountry;
	}

	public void setLuCountry(LuCountryClient luCountry) {
		this.luCountry = luCountry;
	}

	public Boolean isIsOnline() {
		return isOnline;
	}

	public Boolean getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(Boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isNewAddresse() {
		return newAddresse;
	}

	public void setNewAddresse(boolean newAddresse) {
		this.newAddresse = newAddresse;
	}

	/**
	 * Returns a Boolean rather than a boolean, so a caller testing it with if must handle null
	 * first; getUsed() returns the same value.
	 */
	public Boolean isUsed() {
		return used;
	}

	public Boolean getUsed() {
		return used;
	}

	public void setUsed(Boolean used) {
		this.used = used;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
