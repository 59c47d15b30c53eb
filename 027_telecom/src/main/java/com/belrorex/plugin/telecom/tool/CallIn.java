/*
 * Represents one incoming call event. The constructor parses the raw message into named fields,
 * then loads the caller's phone book entry and main account through CustFactory. Every load is
 * tagged with a per-call ClientTag, and that tag is cleared before loading. Calls with phone book
 * id 1 count as anonymous and get the default phone book with no account. Accessors return parsed
 * values, load the event lazily, and turn load failures into logged null or false results.
 */
package com.belrorex.plugin.telecom.tool;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.Separator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.List;

import org.apache.log4j.Logger;

public class CallIn {
	final static Logger logger = Logger.getLogger(CallIn.class);

	// Parameters from the original Call
	private String call;
	
	private String io;
	private String empUserExtension;
	private long phoneBookId;
	private long custEventId;
	private String dialed;
	
	
	
	private CustPhoneBookClient phoneBook;
	private CustEventClient custEvent;
	private Boolean goodCall = null;
	private boolean transfered;
	private boolean identificationInProgress;

	private ClientTag clientTag;
	private String callInMessage;
	private boolean anonymous;
	private CustAccountClient selectedAccount;

	/**
	 * Created on first use and reused for every load this call makes, so clearing it in
	 * custAccountContactSelection drops the clients tagged for this call.
	 */
	public ClientTag getClientTag() {
		if (clientTag == null) {
			// The tag name uses the instance's identity hash code, so each CallIn has its own
			// tag name.
			clientTag = ClientPoolTagger.getInstance()
					.createClientTag(CallIn.class.getCanonicalName() + "@" + System.identityHashCode(this));
		}

		return clientTag;

	}

	/**
	 * Keys are matched exactly and unknown keys are skipped. A key that never appears leaves its
	 * field at the default: null, or 0 for the ids. A matched key without the value separator
	 * throws on values[1].
	 */
	public CallIn(String _callInMessage) {

		identificationInProgress = false;
		this.clientTag = null;
		goodCall = null;
		anonymous = true;
		callInMessage = _callInMessage;
		String[] fields = _callInMessage.split(Separator.BETWEEN_FIELDS.getSepName());

		String[] values = null;

		for (int i = 0; i < fields.length; i++) {

			values = fields[i].split(Separator.BETWEEN_FIELD_VALUE.getSepName());
			if ("event".equals(values[0])) {
				call = values[1];
			} else if ("io".equals(values[0])) {
				io = values[1];
			} else if ("empUserExtension".equals(values[0])) {
				empUserExtension = values[1];
			} else if ("phoneBookId".equals(values[0])) {
				phoneBookId = Convertion.toLong(values[1]);
			} else if ("eventId".equals(values[0])) {
				custEventId = Convertion.toLong(values[1]);
			} else if ("dialed".equals(values[0])) {
				dialed = values[1];
			}

		}
		identificationInProgress = true;
		
		transfered = false;
		// Must be set before custAccountContactSelection, which branches on it. A message without
		// phoneBookId leaves the id at 0, so the call is not anonymous and a load of phone book 0
		// is attempted.
		anonymous = phoneBookId == 1;
		custAccountContactSelection(phoneBookId);
	}

	/**
	 * phoneBook is reset first so a failed load leaves it null, while selectedAccount is assigned
	 * only on success. Any exception is logged with the raw message and not rethrown.
	 */
	private void custAccountContactSelection(long _phonebookId) {
		// Clear the clients previously tagged for this call before loading
		try {
			ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());

			phoneBook = null;

			if (isAnonymousCall()) {
				phoneBook = CustFactory.getInstance().getDefaultPhoneBook();
				return;
			}
			phoneBook = CustFactory.getInstance().loadCustPhoneBook(_phonebookId, getClientTag());
			selectedAccount = getContactMainAccount(phoneBook.getCustContact());

		} catch (Exception e) {
			logger.error("callInMessage:" + callInMessage, e);
		}
	}

	/**
	 * return the main account associated to the given contact. If there is no
	 * account, then null is returned. If more than one, the main one is
	 * returned
	 */
	public CustAccountClient getContactMainAccount(CustContactClient _contact) {

		// The first link is the default. When there are several, the loop keeps the last one
		// flagged main: for links A, B(main), C(main), C is chosen, and with none flagged A stays.
		// A null contact or a load failure is caught and gives null.
		try {
			List<CustAccountContactClient> custAccountContacts = CustFactory.getInstance()
					.loadCustAccountContact4Contact(_contact.getContactId(), getClientTag());

			if (custAccountContacts == null || custAccountContacts.size() <= 0) {
				return null;
			}
			CustAccountContactClient selectedAccountContact = custAccountContacts.get(0);
			if (custAccountContacts.size() > 1) {
				for (CustAccountContactClient cac : custAccountContacts) {
					if (cac.isMainCompany()) {
						selectedAccountContact = cac;
					}
				}
			}

			return CustFactory.getInstance().loadCustAccount(selectedAccountContact.getCustAccount().getAccountId(),
					getClientTag());
		} catch (Exception e) {
			logger.error("", e);
			return null;
		}

	}

	public CustPhoneBookClient getCustPhoneBook() {
		return phoneBook;
	}

	public CustContactClient getCustContact() {
		if (phoneBook != null) {
			try {
				return getCustPhoneBook().getCustContact();
			} catch (Exception e) {
				logger.error("callInMessage:" + callInMessage, e);
				return null;
			}
		} else {
			return null;
		}
	}

	public boolean isCustomerIdentified() {

		try {

			// selectedAccount is set only for non-anonymous calls whose account was found, so
			// anonymous calls always answer false. An account whose id equals the default id also
			// counts as unidentified.
			if (selectedAccount != null && !selectedAccount.getAccountId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			logger.error("callInMessage:" + callInMessage, e);
			return false;
		}
	}

	public boolean isCallOver() {
		// Case-insensitive match on the io field; if the message carried no io field, io is null
		// and this throws.
		if (io.compareToIgnoreCase("Hung") == 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isCallForMe() {

		if (empUserExtension != null && empUserExtension.equals(ApplicationContext.getInstance().getSystemUser().getPhoneExt())) {
			return true;
		} else {
			return false;
		}

	}

	public boolean isAnonymousCall() {
		return anonymous;
	}

	@Override
	public String toString() {
		return callInMessage;
	}

	public long getCustEventId() {
		return custEventId;
	}

	/**
	 * Tri-state: null until GoodCall or BadCall calls setGoodCall.
	 */
	public Boolean isGoodCall() {
		return goodCall;
	}

	public void setGoodCall(boolean _goodCall) {
		goodCall = _goodCall;
	}

	public CustEventClient getCustEvent() {

		// Loaded once and cached, and an id of 0 means no event was given. A failed load is logged
		// and leaves the cache null, so the next call retries.
		if (custEvent == null && custEventId != 0) {
			try {
				custEvent = CustFactory.getInstance().loadCustEvent(custEventId, getClientTag());
			} catch (Exception e) {
				logger.error("EventId:" + custEventId, e);
			}
		}

		return custEvent;
	}

	public boolean isIdentificationInProgress() {
		return identificationInProgress;
	}

	public void setIdentificationInProgress(boolean callInProgress) {
		this.identificationInProgress = callInProgress;
	}

	public String getDialed() {
		return dialed;
	}

	public void setTransfered(boolean _transfered) {
		transfered = _transfered;
	}

	public boolean wasTransfered() {
		return transfered;
	}

	public CustAccountClient getCustAccount() {
		return selectedAccount;
	}


	public String getCallerName() {
		// Formats as first name, space, last name, " / ", account name. With no selected account
		// or on FetchException the result is an empty string.
		if (selectedAccount == null) {
			return "";
		} else {
			try {
				return phoneBook.getCustContact().getFirstName() + " "
						+ phoneBook.getCustContact().getLastName()
						+ " / " 
						+ selectedAccount.getName();
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
		
		return "";
	}

}
