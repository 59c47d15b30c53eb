/*
 * Holds one record tied to a customer account: a name, an immoType text, internal, invoice and
 * manufacturer references, and the dates bought and to renew, each as a plain get/set property
 * with no checks. The relation getter declares FetchException but only returns the field its
 * setter stored.
 */
package com.belrorex.data.cust;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CustParcImmoClient extends AbstractClient {

	private Long parcImmoId;
	private CustAccountClient custAccount;
	private String name;
	private String immoType;
	private String internalRef;
	private String invoiceRef;
	private String manufacturerRef;
	private Date dateBought;
	private Date dateRenew;

	@Override
	public String getKey() {
		// The database id, as text, is the key once it is set, so id 42 gives "42"; a new record
		// without an id takes its key from the inherited volatileKey() instead.
		return parcImmoId == null ? volatileKey() : String.valueOf(parcImmoId);
	}

	public Long getParcImmoId() {
		return parcImmoId;
	}

	public void setParcImmoId(Long parcImmoId) {
		this.parcImmoId = parcImmoId;
	}

	public CustAccountClient getCustAccount() throws FetchException {
		return custAccount;
	}

	public void setCustAccount(CustAccountClient custAccount) {
		this.custAccount = custAccount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImmoType() {
		return immoType;
	}

	public void setImmoType(String immoType) {
		this.immoType = immoType;
	}

	public String getInternalRef() {
		return internalRef;
	}

	public void setInternalRef(String internalRef) {
		this.internalRef = internalRef;
	}

	public String getInvoiceRef() {
		return invoiceRef;
	}

	public void setInvoiceRef(String invoiceRef) {
		this.invoiceRef = invoiceRef;
	}

	public String getManufacturerRef() {
		return manufacturerRef;
	}

	public void setManufacturerRef(String manufacturerRef) {
		this.manufacturerRef = manufacturerRef;
	}

	public Date getDateBought() {
		return dateBought;
	}

	public void setDateBought(Date dateBought) {
		this.dateBought = dateBought;
	}

	public Date getDateRenew() {
		return dateRenew;
	}

	public void setDateRenew(Date dateRenew) {
		this.dateRenew = dateRenew;
	}
}
