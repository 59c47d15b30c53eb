/*
 * Holds one bank statement line as a data bean: its amount, the operation, value and creation
 * dates, a reference, the bank, the operation type and the deposit ids it is matched to. The key
 * is the bankOperationId once one is set, and the inherited volatileKey() before that. The setters
 * and getters are plain field access except for the operation type, whose setter also raises a
 * fetched flag that callers can test.
 */
package com.belrorex.data.om;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuBankClient;
import com.belrorex.data.lu.LuBankOperationTypeClient;
import com.belrorex.service.exception.FetchException;

/**
 * A line of a bank statement, matched against deposits and payments.
 */
public class OmBankOperationClient extends AbstractClient {

	private double amount;
	/**
	 * Set independently of any OmGroupDepositClient that carries the same value; nothing in this
	 * class keeps the two sides in step.
	 */
	private String bankDepositId;
	private Long bankOperationId;
	private Date createdDate;
	private boolean deleted;
	/**
	 * A boxed Long, so it stays null until a deposit group is assigned; unboxing it while null
	 * throws.
	 */
	private Long groupDepositId;
	private LuBankClient luBank;
	private LuBankOperationTypeClient luBankOperationType;
	private String name;
	private Date operationDate;
	private String reference;
	private Date valueDate;
	/**
	 * Transient, so Java serialization does not carry it and it reads false again after
	 * deserialization, even if the type was set before.
	 */
	private transient boolean luBankOperationTypeFetched;

	@Override
	public String getKey() {
		// Until an id is assigned, an unsaved line still gets a key from volatileKey(); after
		// setBankOperationId(42L) the key becomes "42", so any map filled earlier under the
		// volatile key no longer matches.
		return bankOperationId == null ? volatileKey() : bankOperationId.toString();
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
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

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Long getGroupDepositId() {
		return groupDepositId;
	}

	public void setGroupDepositId(Long groupDepositId) {
		this.groupDepositId = groupDepositId;
	}

	/**
	 * Only returns the field; the declared FetchException is never thrown by this body.
	 */
	public LuBankClient getLuBank() throws FetchException {
		return luBank;
	}

	public void setLuBank(LuBankClient luBank) {
		this.luBank = luBank;
	}

	public LuBankOperationTypeClient getLuBankOperationType() throws FetchException {
		return luBankOperationType;
	}

	public void setLuBankOperationType(LuBankOperationTypeClient luBankOperationType) {
		this.luBankOperationType = luBankOperationType;
		// Raised on every call, including one with null, so a null type with the flag true means
		// "loaded and empty" rather than "not loaded".
		luBankOperationTypeFetched = true;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getOperationDate() {
		return operationDate;
	}

	public void setOperationDate(Date operationDate) {
		this.operationDate = operationDate;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public Date getValueDate() {
		return valueDate;
	}

	public void setValueDate(Date valueDate) {
		this.valueDate = valueDate;
	}

	public boolean isLuBankOperationTypeFetched() {
		return luBankOperationTypeFetched;
	}
}
