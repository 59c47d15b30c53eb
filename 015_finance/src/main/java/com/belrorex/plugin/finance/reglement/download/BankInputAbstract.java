/*
 * Holds the values parsed from the last accepted record and the FileType that drives the parsing.
 * Subclasses fill the fields in formatRecord, and callers read them through the getters.
 */
package com.belrorex.plugin.finance.reglement.download;

import java.util.Date;

public abstract class BankInputAbstract implements IBankInput {
	
	protected Date operationDate;
	protected String label;
	protected String reference;
	protected Date valueDate;
	protected Double amount;
	protected FileType fileType;
	
	
	/**
	 * Returns false, which rejects every record unless a subclass overrides it. The fields are
	 * never reset, so a rejected line leaves the previous values in place.
	 */
	public boolean formatRecord(String record) {
		return false;
	}
	public Double getAmount() {
		return this.amount;
	}
	public String getLabel() {
		return this.label;
	}
	public Date getOperationDate() {
		return this.operationDate;
	}
	public String getReference() {
		return this.reference;
	}
	public Date getValueDate() {
		return this.valueDate;
	}
	public FileType getFileType() {
		return this.fileType;
	}
	
	
}
