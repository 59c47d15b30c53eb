/*
 * Holds a bank deposit that groups received payments: the bank, payment mode, dates, totals and
 * the list of OmPaymentReceivedClient entries. The key is groupDepositId once set, and the
 * inherited volatileKey() before that. Adding a payment sets the payment's back link to this
 * deposit before appending it. Removing a payment replaces the list with a filtered copy instead
 * of editing the list in place. Replacing the whole list through its setter raises a transient
 * fetched flag.
 */
package com.belrorex.data.om;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuBankClient;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

/**
 * Bank deposit grouping received payments.
 */
public class OmGroupDepositClient extends AbstractClient {

	private String bankDepositId;
	private Long bankOperationId;
	private String comments;
	private Date createdDate;
	private Date depositDate;
	private Long groupDepositId;
	/**
	 * Boxed, so null can mean "not computed", unlike totalDeposit, which is a primitive that
	 * defaults to 0.
	 */
	private Double letteringBalance;
	private LuBankClient luBank;
	private LuPaymentModeClient luPaymentMode;
	private List<OmPaymentReceivedClient> omPaymentReceiveds = new ArrayList<OmPaymentReceivedClient>();
	/**
	 * Transient, so it reads false again after serialization; it is raised only by
	 * setOmPaymentReceiveds.
	 */
	private transient boolean omPaymentReceivedsFetched;
	/**
	 * Stored as given and not derived from the list, so it can differ from
	 * getOmPaymentReceiveds().size() after an add or a remove.
	 */
	private Long paymentCount;
	/**
	 * Not summed from the payments; add and remove leave it unchanged.
	 */
	private double totalDeposit;

	@Override
	public String getKey() {
		// For example, a deposit with id 9 is keyed "9", while an unsaved one uses volatileKey().
		return groupDepositId == null ? volatileKey() : groupDepositId.toString();
	}

	public String getBankDepositId() {
		return bankDepositId;
	}

	public void setBankDepositId(String bankDepositId) {
		this.bankDepositId = bankDepositId;
	}

	public Long getBankOperationId() {
		return bankOperationId;
	}

	public void setBankOperationId(Long bankOperationId) {
		this.bankOperationId = bankOperationId;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getDepositDate() {
		return depositDate;
	}

	public void setDepositDate(Date depositDate) {
		this.depositDate = depositDate;
	}

	public Long getGroupDepositId() {
		return groupDepositId;
	}

	public void setGroupDepositId(Long groupDepositId) {
		this.groupDepositId = groupDepositId;
	}

	public Double getLetteringBalance() {
		return letteringBalance;
	}

	public void setLetteringBalance(Double letteringBalance) {
		this.letteringBalance = letteringBalance;
	}

	public LuBankClient getLuBank() throws FetchException {
		return luBank;
	}

	public void setLuBank(LuBankClient luBank) {
		this.luBank = luBank;
	}

	public LuPaymentModeClient getLuPaymentMode() throws FetchException {
		return luPaymentMode;
	}

	public void setLuPaymentMode(LuPaymentModeClient luPaymentMode) {
		this.luPaymentMode = luPaymentMode;
	}

	public List<OmPaymentReceivedClient> getOmPaymentReceiveds() throws FetchException {
		return omPaymentReceiveds;
	}

	public List<OmPaymentReceivedClient> getOmPaymentReceiveds(ClientTag tag) throws FetchException {
		// The tag is ignored, so this returns the same live list as the overload without
		// arguments.
		return getOmPaymentReceiveds();
	}

	public void setOmPaymentReceiveds(List<OmPaymentReceivedClient> omPaymentReceiveds) {
		this.omPaymentReceiveds = omPaymentReceiveds;
		// Raised even when the list passed in is null or empty.
		omPaymentReceivedsFetched = true;
	}

	public void addOmPaymentReceived(OmPaymentReceivedClient omPaymentReceived) throws FetchException {
		// The back link is set first; a null payment throws NullPointerException here before
		// anything is added, and adding the same payment twice puts it in the list twice.
		omPaymentReceived.setOmGroupDeposit(this);
		getOmPaymentReceiveds().add(omPaymentReceived);
	}

	/** Leaves the list handed out before untouched, so a loop over it may remove its payments. */
	public void removeOmPaymentReceived(OmPaymentReceivedClient omPaymentReceived) throws FetchException {
		// Copying first means callers that hold the old list still see it unchanged.
		List<OmPaymentReceivedClient> payments = new ArrayList<OmPaymentReceivedClient>(getOmPaymentReceiveds());
		// Drops the first element that is equal under equals; a payment that is not present leaves
		// the copy the same as the original.
		payments.remove(omPaymentReceived);
		// The fetched flag and the payment's own back link are left as they were.
		omPaymentReceiveds = payments;
	}

	public boolean isOmPaymentReceivedsFetched() {
		return omPaymentReceivedsFetched;
	}

	public Long getPaymentCount() {
		return paymentCount;
	}

	public void setPaymentCount(Long paymentCount) {
		this.paymentCount = paymentCount;
	}

	public double getTotalDeposit() {
		return totalDeposit;
	}

	public void setTotalDeposit(double totalDeposit) {
		this.totalDeposit = totalDeposit;
	}
}
