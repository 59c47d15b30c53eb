/*
 * Records one customer event: text fields, creation, event and done dates, a done flag, a
 * priority, and references to the creating employee, owning team and user, account, contact,
 * project, event type, order and order validation. Getters return fields as stored and setters
 * replace them. The key is the event id as text, or volatileKey() while that id is null. Two
 * ClientTag overloads return the same account and contact as the plain getters, and
 * isLuEventTypeFetched only tests the event type field for null.
 */
package com.belrorex.data.cust;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderValidationClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

public class CustEventClient extends AbstractClient {

	private Long eventId;
	private String name;
	private String description;
	private String callUniqueId;
	private String officeId;
	private EmpUserClient createdByEmp;
	private Date createdDate;
	private Date eventDate;
	/**
	 * done and doneDate are set independently: setDone(true) leaves doneDate untouched, so a done
	 * event can still have a null doneDate until setDoneDate is called.
	 */
	private Date doneDate;
	private boolean done;
	/**
	 * Primitive long, which defaults to 0 when never set; no code here bounds its range.
	 */
	private long priority;
	private CustAccountClient custAccount;
	private CustContactClient custContact;
	private CustProjectClient custProject;
	private EmpTeamClient empTeamOwner;
	private EmpUserClient empUserOwner;
	private LuEventTypeClient luEventType;
	private OmOrderClient omOrder;
	private OmOrderValidationClient omOrderValidation;

	@Override
	public String getKey() {
		// With eventId 7 the key is "7"; an event built in memory and not yet given an id gets
		// volatileKey() instead.
		return eventId == null ? volatileKey() : String.valueOf(eventId);
	}

	public Long getEventId() {
		return eventId;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCallUniqueId() {
		return callUniqueId;
	}

	public void setCallUniqueId(String callUniqueId) {
		this.callUniqueId = callUniqueId;
	}

	public String getOfficeId() {
		return officeId;
	}

	public void setOfficeId(String officeId) {
		this.officeId = officeId;
	}

	public EmpUserClient getCreatedByEmp() throws FetchException {
		return createdByEmp;
	}

	public void setCreatedByEmp(EmpUserClient createdByEmp) {
		this.createdByEmp = createdByEmp;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getEventDate() {
		return eventDate;
	}

	public void setEventDate(Date eventDate) {
		this.eventDate = eventDate;
	}

	public Date getDoneDate() {
		return doneDate;
	}

	public void setDoneDate(Date doneDate) {
		this.doneDate = doneDate;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public long getPriority() {
		return priority;
	}

	public void setPriority(long priority) {
		this.priority = priority;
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

	public CustProjectClient getCustProject() throws FetchException {
		return custProject;
	}

	public void setCustProject(CustProjectClient custProject) {
		this.custProject = custProject;
	}

	public EmpTeamClient getEmpTeamOwner() throws FetchException {
		return empTeamOwner;
	}

	public void setEmpTeamOwner(EmpTeamClient empTeamOwner) {
		this.empTeamOwner = empTeamOwner;
	}

	public EmpUserClient getEmpUserOwner() throws FetchException {
		return empUserOwner;
	}

	public void setEmpUserOwner(EmpUserClient empUserOwner) {
		this.empUserOwner = empUserOwner;
	}

	public LuEventTypeClient getLuEventType() throws FetchException {
		return luEventType;
	}

	public void setLuEventType(LuEventTypeClient luEventType) {
		this.luEventType = luEventType;
	}

	public OmOrderClient getOmOrder() throws FetchException {
		return omOrder;
	}

	public void setOmOrder(OmOrderClient omOrder) {
		this.omOrder = omOrder;
	}

	public OmOrderValidationClient getOmOrderValidation() throws FetchException {
		return omOrderValidation;
	}

	public void setOmOrderValidation(OmOrderValidationClient omOrderValidation) {
		this.omOrderValidation = omOrderValidation;
	}

	/**
	 * The tag argument is not read; the result is the same custAccount field that getCustAccount()
	 * returns.
	 */
	public CustAccountClient getCustAccount(ClientTag tag) throws FetchException {
		return custAccount;
	}

	public CustContactClient getCustContact(ClientTag tag) throws FetchException {
		return custContact;
	}

	/**
	 * Tests the field directly rather than through getLuEventType(), so callers need no
	 * FetchException handling; it returns true as soon as setLuEventType has been given any
	 * non-null value.
	 */
	public boolean isLuEventTypeFetched() {
		return luEventType != null;
	}
}
