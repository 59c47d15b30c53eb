/*
 * Bean for one record pairing an incoming and a published phone number with an attribution text
 * and a reference to its PhoneNumTypeClient, keyed by its id.
 */
package com.belrorex.data.phone;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class PhonePlanDeNumClient extends AbstractClient {

	private Long planDeNumId;
	/**
	 * Both numbers are plain strings with no format check, so one number written two ways counts
	 * as two values.
	 */
	private String incomingPhoneNumber;
	private String publishedPhoneNumber;
	private String attribution;
	private PhoneNumTypeClient phoneNumType;

	@Override
	public String getKey() {
		// Id 5 gives the key "5"; a null id falls back to volatileKey().
		return planDeNumId == null ? volatileKey() : String.valueOf(planDeNumId);
	}

	public Long getPlanDeNumId() {
		return planDeNumId;
	}

	public void setPlanDeNumId(Long planDeNumId) {
		this.planDeNumId = planDeNumId;
	}

	public String getIncomingPhoneNumber() {
		return incomingPhoneNumber;
	}

	public void setIncomingPhoneNumber(String incomingPhoneNumber) {
		this.incomingPhoneNumber = incomingPhoneNumber;
	}

	public String getPublishedPhoneNumber() {
		return publishedPhoneNumber;
	}

	public void setPublishedPhoneNumber(String publishedPhoneNumber) {
		this.publishedPhoneNumber = publishedPhoneNumber;
	}

	public String getAttribution() {
		return attribution;
	}

	public void setAttribution(String attribution) {
		this.attribution = attribution;
	}

	/**
	 * Returns the reference as held; the FetchException is only declared.
	 */
	public PhoneNumTypeClient getPhoneNumType() throws FetchException {
		return phoneNumType;
	}

	public void setPhoneNumType(PhoneNumTypeClient phoneNumType) {
		this.phoneNumType = phoneNumType;
	}
}
