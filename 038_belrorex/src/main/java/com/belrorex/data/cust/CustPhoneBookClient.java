/*
 * Holds one phone number of a customer contact, with its LuPhoneTypeNumberClient type and a surnum
 * text, and builds the spaced form the screens show. The key is the id as text once set, otherwise
 * the inherited volatileKey().
 */
package com.belrorex.data.cust;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuPhoneTypeNumberClient;
import com.belrorex.service.exception.FetchException;

public class CustPhoneBookClient extends AbstractClient {

	private Long phoneBookId;
	private CustContactClient custContact;
	private LuPhoneTypeNumberClient luPhoneTypeNumber;
	private String phoneNumber;
	private String surnum;

	@Override
	public String getKey() {
		return phoneBookId == null ? volatileKey() : String.valueOf(phoneBookId);
	}

	public Long getPhoneBookId() {
		return phoneBookId;
	}

	public void setPhoneBookId(Long phoneBookId) {
		this.phoneBookId = phoneBookId;
	}

	public CustContactClient getCustContact() throws FetchException {
		return custContact;
	}

	public void setCustContact(CustContactClient custContact) {
		this.custContact = custContact;
	}

	public LuPhoneTypeNumberClient getLuPhoneTypeNumber() throws FetchException {
		return luPhoneTypeNumber;
	}

	public void setLuPhoneTypeNumber(LuPhoneTypeNumberClient luPhoneTypeNumber) {
		this.luPhoneTypeNumber = luPhoneTypeNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getSurnum() {
		return surnum;
	}

	public void setSurnum(String surnum) {
		this.surnum = surnum;
	}

	/** The number as shown: a number of digits only is grouped by pairs ("01 23 45 67 89"). */
	public String getFormatedPhoneNumber() {
		if (phoneNumber == null)
			return "";
		// A null number gives "". Spaces are dropped before the digit test, so "01 23 45 67 89"
		// and "0123456789" format alike; text with any other character, such as a leading +, and
		// an empty string (the pattern needs at least one digit) come back as stored.
		String digits = phoneNumber.replace(" ", "");
		if (!digits.matches("\\d+"))
			return phoneNumber;
		StringBuilder buffer = new StringBuilder();
		// An odd count leaves the first digit on its own: "123456789" gives start 1 and buffer
		// "1", then the pairs follow as "1 23 45 67 89"; an even count starts at 0 and adds no
		// space before the first pair.
		int start = digits.length() % 2;
		if (start == 1)
			buffer.append(digits.charAt(0));
		for (int i = start; i < digits.length(); i += 2) {
			if (buffer.length() > 0)
				buffer.append(' ');
			buffer.append(digits, i, i + 2);
		}
		return buffer.toString();
	}
}
