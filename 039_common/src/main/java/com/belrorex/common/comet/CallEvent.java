/*
 * Wraps one call message, read through the inherited property lookup, with the customer event and
 * phone-book entry passed in. Account and contact come from the event; on any failure the error is
 * logged and null returned. The identification and open flags are plain state that callers set and
 * read; nothing here acts on them.
 */
package com.belrorex.common.comet;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.apache.log4j.Logger;

/**
 * One state of a call on the user's extension (ringing, answered, over; in or out), with the
 * customer event recording it and the phone-book entry of the other party.
 */
public class CallEvent extends PhoneEventMessage {
	private static final Logger logger = Logger.getLogger(CallEvent.class);

	private CustEventClient custEvent;
	private CustPhoneBookClient custPhoneBook;
	private boolean identificationInProgress;
	private boolean openCust;

	public CallEvent(String message, CustEventClient custEvent, CustPhoneBookClient custPhoneBook) {
		super(message, "CallEvent");
		this.custEvent = custEvent;
		this.custPhoneBook = custPhoneBook;
	}

	public Long getCustEventId() {
		if (custEvent != null)
			return custEvent.getEventId();
		// Without an event object the id comes from the message; a missing or empty property gives
		// null, and a non-numeric one throws NumberFormatException.
		String id = getProperty("custEventId");
		return id == null || id.length() == 0 ? null : Long.valueOf(id);
	}

	public CustEventClient getCustEvent() {
		return custEvent;
	}

	public CustAccountClient getCustAccount() {
		// Loading through the event may fail; the error is logged with this event's text and null
		// is returned instead of the exception.
		try {
			return custEvent == null ? null : custEvent.getCustAccount();
		} catch (Exception e) {
			logger.error(toString(), e);
			return null;
		}
	}

	public CustContactClient getCustContact() {
		try {
			return custEvent == null ? null : custEvent.getCustContact();
		} catch (Exception e) {
			logger.error(toString(), e);
			return null;
		}
	}

	/** The main account of a contact. */
	public CustAccountClient getContactMainAccount(CustContactClient contact) {
		// A null contact throws NullPointerException; the load uses the generic tag, not a
		// per-action one.
		return CustFactory.getInstance().loadCustContactMainCompany(contact.getContactId(),
				ClientPoolTagger.getInstance().getGenericTag());
	}

	public String getCallUniqueId() {
		return getProperty("uniqueId");
	}

	public String getCallerName() {
		return getProperty("callerName");
	}

	public String getCallerNumber() {
		return getProperty("callerNumber");
	}

	/** The number that was dialled (the line called, for an incoming call). */
	public String getDialed() {
		return getProperty("dialed");
	}

	public boolean isAnonymousCall() {
		String number = getCallerNumber();
		// A null or empty number, or "anonymous" in any case, counts as anonymous.
		return number == null || number.length() == 0 || number.equalsIgnoreCase("anonymous");
	}

	public boolean isCallIn() {
		// Calling equals on the literal means a missing property gives false instead of throwing;
		// any value but "in" counts as not incoming.
		return "in".equals(getProperty("direction"));
	}

	public boolean isRinging() {
		return "ringing".equals(getProperty("state"));
	}

	public boolean isCallOver() {
		return "over".equals(getProperty("state"));
	}

	public CustPhoneBookClient getCustPhoneBook() {
		return custPhoneBook;
	}

	public void setCustPhoneBook(CustPhoneBookClient custPhoneBook) {
		this.custPhoneBook = custPhoneBook;
	}

	public boolean isIdentificationInProgress() {
		return identificationInProgress;
	}

	public void setIdentificationInProgress(boolean identificationInProgress) {
		this.identificationInProgress = identificationInProgress;
	}

	/** Whether the caller's account is to be opened once identified. */
	public boolean isOpenCust() {
		return openCust;
	}

	public void setOpenCust(boolean openCust) {
		this.openCust = openCust;
	}
}
