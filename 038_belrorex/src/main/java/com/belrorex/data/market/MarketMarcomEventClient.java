/*
 * Mutable bean for one marcom event: name and action, phone numbers, event and end dates with a
 * separate time string, status flags, cost and price figures, target counts, reference texts, and
 * creation and change audit data. Every getter returns what its setter stored; no method computes
 * or checks a value. The key follows the event id.
 */
package com.belrorex.data.market;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.service.exception.FetchException;

public class MarketMarcomEventClient extends AbstractClient {

	private Long marcomEventId;
	private String name;
	private String action;
	private String publishedPhoneNumber;
	private String incomingPhoneNumber;
	/**
	 * The date and the time are kept apart: eventTime is free text and is not combined with
	 * eventDate here.
	 */
	private Date eventDate;
	private String eventTime;
	/**
	 * Independent of eventDate; nothing here checks that the end date comes after it.
	 */
	private Date endDate;
	/**
	 * Primitive flags, so a new event starts inactive, not modifiable and without results loaded.
	 */
	private boolean activeEvent;
	private boolean modifiableEvent;
	private boolean resultLoaded;
	/**
	 * Null until set, distinct from 0.0; no price or cost is derived from other fields here.
	 */
	private Double costPerClick;
	private Double sellPrice;
	/**
	 * Three separate Long counts with no enforced relation, so targetReached 500 above
	 * targetedNumber 300 is stored as given.
	 */
	private Long potentialTarget;
	private Long targetedNumber;
	private Long targetReached;
	/**
	 * A plain path string; no file is opened or checked by this class.
	 */
	private String faxTifPath;
	private String marcomRef;
	private String productOffer;
	private String targetEmp;
	private String targetStrategy;
	private Date createdDate;
	private Date modifiedDate;
	/**
	 * Unlike the coupon bean, this class offers no fetched check for either employee reference.
	 */
	private EmpUserClient createdByEmp;
	private EmpUserClient modifiedByEmp;

	/**
	 * An id of 77 yields the key "77"; a null id falls back to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return marcomEventId == null ? volatileKey() : String.valueOf(marcomEventId);
	}

	public Long getMarcomEventId() {
		return marcomEventId;
	}

	public void setMarcomEventId(Long marcomEventId) {
		this.marcomEventId = marcomEventId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getPublishedPhoneNumber() {
		return publishedPhoneNumber;
	}

	public void setPublishedPhoneNumber(String publishedPhoneNumber) {
		this.publishedPhoneNumber = publishedPhoneNumber;
	}

	public String getIncomingPhoneNumber() {
		return incomingPhoneNumber;
	}

	public void setIncomingPhoneNumber(String incomingPhoneNumber) {
		this.incomingPhoneNumber = incomingPhoneNumber;
	}

	public Date getEventDate() {
		return eventDate;
	}

	public void setEventDate(Date eventDate) {
		this.eventDate = eventDate;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public boolean isActiveEvent() {
		return activeEvent;
	}

	public void setActiveEvent(boolean activeEvent) {
		this.activeEvent = activeEvent;
	}

	public boolean isModifiableEvent() {
		return modifiableEvent;
	}

	public void setModifiableEvent(boolean modifiableEvent) {
		this.modifiableEvent = modifiableEvent;
	}

	public boolean isResultLoaded() {
		return resultLoaded;
	}

	public void setResultLoaded(boolean resultLoaded) {
		this.resultLoaded = resultLoaded;
	}

	public Double getCostPerClick() {
		return costPerClick;
	}

	public void setCostPerClick(Double costPerClick) {
		this.costPerClick = costPerClick;
	}

	public Double getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(Double sellPrice) {
		this.sellPrice = sellPrice;
	}

	public Long getPotentialTarget() {
		return potentialTarget;
	}

	public void setPotentialTarget(Long potentialTarget) {
		this.potentialTarget = potentialTarget;
	}

	public Long getTargetedNumber() {
		return targetedNumber;
	}

	public void setTargetedNumber(Long targetedNumber) {
		this.targetedNumber = targetedNumber;
	}

	public Long getTargetReached() {
		return targetReached;
	}

	public void setTargetReached(Long targetReached) {
		this.targetReached = targetReached;
	}

	public String getFaxTifPath() {
		return faxTifPath;
	}

	public void setFaxTifPath(String faxTifPath) {
		this.faxTifPath = faxTifPath;
	}

	public String getMarcomRef() {
		return marcomRef;
	}

	public void setMarcomRef(String marcomRef) {
		this.marcomRef = marcomRef;
	}

	public String getProductOffer() {
		return productOffer;
	}

	public void setProductOffer(String productOffer) {
		this.productOffer = productOffer;
	}

	public String getTargetEmp() {
		return targetEmp;
	}

	public void setTargetEmp(String targetEmp) {
		this.targetEmp = targetEmp;
	}

	public String getTargetStrategy() {
		return targetStrategy;
	}

	public void setTargetStrategy(String targetStrategy) {
		this.targetStrategy = targetStrategy;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * Both employee getters declare FetchException but only return the stored reference, null
	 * until set.
	 */
	public EmpUserClient getCreatedByEmp() throws FetchException {
		return createdByEmp;
	}

	public void setCreatedByEmp(EmpUserClient createdByEmp) {
		this.createdByEmp = createdByEmp;
	}

	public EmpUserClient getModifiedByEmp() throws FetchException {
		return modifiedByEmp;
	}

	public void setModifiedByEmp(EmpUserClient modifiedByEmp) {
		this.modifiedByEmp = modifiedByEmp;
	}
}
