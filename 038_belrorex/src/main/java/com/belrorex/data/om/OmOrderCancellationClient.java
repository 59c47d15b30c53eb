/*
 * Holds a cancellation of a customer order: who created it and when, its description and status,
 * the supplier and buy order concerned, the order, the invoice and credit note, a replacement
 * order id and its list of cancellation lines. Lines join through addOmOrderCancellationDetail,
 * which also points each line back at this cancellation so both sides agree. The invoice setter
 * raises a transient flag, so callers can tell whether an invoice was ever assigned.
 */
package com.belrorex.data.om;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuOrderCancellationStatutClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

/**
 * Cancellation of (part of) a customer order.
 */
public class OmOrderCancellationClient extends AbstractClient {

	private CatSupplierClient catSupplier;
	private EmpUserClient createdByEmp;
	private Date createdDate;
	private OmInvoiceClient creditNote;
	private String description;
	private OmInvoiceClient invoice;
	/**
	 * Transient, so Java serialization skips it and a deserialized copy reads false. It records
	 * only that setInvoice ran.
	 */
	private transient boolean invoiceFetched;
	private LuOrderCancellationStatutClient luOrderCancellationStatut;
	private OmBuyOrderClient omBuyOrder;
	private OmOrderClient omOrder;
	/**
	 * Starts as an empty list, so a new cancellation can take lines without calling a setter.
	 * setOmOrderCancellationDetails replaces this reference with the caller's own list.
	 */
	private List<OmOrderCancellationDetailClient> omOrderCancellationDetails = new ArrayList<OmOrderCancellationDetailClient>();
	private Long orderCancellationId;
	private String replacementOrderId;

	@Override
	public String getKey() {
		// Same key rule as the lines: the id's text once set, volatileKey() before that.
		return orderCancellationId == null ? volatileKey() : orderCancellationId.toString();
	}

	public CatSupplierClient getCatSupplier() throws FetchException {
		return catSupplier;
	}

	public void setCatSupplier(CatSupplierClient catSupplier) {
		this.catSupplier = catSupplier;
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

	public OmInvoiceClient getCreditNote() throws FetchException {
		return creditNote;
	}

	public void setCreditNote(OmInvoiceClient creditNote) {
		this.creditNote = creditNote;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public OmInvoiceClient getInvoice() throws FetchException {
		return invoice;
	}

	public void setInvoice(OmInvoiceClient invoice) {
		this.invoice = invoice;
		// Raised even when invoice is null, so isInvoiceFetched tells whether an invoice was
		// assigned, not whether one exists.
		invoiceFetched = true;
	}

	public boolean isInvoiceFetched() {
		return invoiceFetched;
	}

	public LuOrderCancellationStatutClient getLuOrderCancellationStatut() throws FetchException {
		return luOrderCancellationStatut;
	}

	public void setLuOrderCancellationStatut(LuOrderCancellationStatutClient luOrderCancellationStatut) {
		this.luOrderCancellationStatut = luOrderCancellationStatut;
	}

	public OmBuyOrderClient getOmBuyOrder() throws FetchException {
		return omBuyOrder;
	}

	public void setOmBuyOrder(OmBuyOrderClient omBuyOrder) {
		this.omBuyOrder = omBuyOrder;
	}

	public OmOrderClient getOmOrder() throws FetchException {
		return omOrder;
	}

	/**
	 * The tag is not used; this returns the same field as the no-argument getter.
	 */
	public OmOrderClient getOmOrder(ClientTag tag) throws FetchException {
		return getOmOrder();
	}

	public void setOmOrder(OmOrderClient omOrder) {
		this.omOrder = omOrder;
	}

	public List<OmOrderCancellationDetailClient> getOmOrderCancellationDetails() throws FetchException {
		return omOrderCancellationDetails;
	}

	/**
	 * The tag is ignored here too; callers get the same live list.
	 */
	public List<OmOrderCancellationDetailClient> getOmOrderCancellationDetails(ClientTag tag) throws FetchException {
		return getOmOrderCancellationDetails();
	}

	public void setOmOrderCancellationDetails(List<OmOrderCancellationDetailClient> omOrderCancellationDetails) {
		this.omOrderCancellationDetails = omOrderCancellationDetails;
	}

	public void addOmOrderCancellationDetail(OmOrderCancellationDetailClient omOrderCancellationDetail) throws FetchException {
		// The back link is set before the line joins the list. A null detail throws
		// NullPointerException at this call. Adding the same line twice lists it twice, because
		// List.add does not check for duplicates.
		omOrderCancellationDetail.setOmOrderCancellation(this);
		getOmOrderCancellationDetails().add(omOrderCancellationDetail);
	}

	public Long getOrderCancellationId() {
		return orderCancellationId;
	}

	public void setOrderCancellationId(Long orderCancellationId) {
		this.orderCancellationId = orderCancellationId;
	}

	public String getReplacementOrderId() {
		return replacementOrderId;
	}

	public void setReplacementOrderId(String replacementOrderId) {
		this.replacementOrderId = replacementOrderId;
	}
}
