/*
 * Holds one goods return of a customer order together with its lines: expense amounts, RMA number
 * and dates, tracking data, and links to the order, buy order, supplier, supplier invoice,
 * invoice, credit note and lookup entries. The lines sit in a list held by this object.
 * addOmOrderReturnDetail sets each line's back-reference to this return before adding it, so both
 * sides agree. The invoice and credit note setters also raise a fetched flag, which lets callers
 * tell a link set to null from one never set. All other getters and setters only read and store
 * their field.
 */
package com.belrorex.data.om;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuOrderReturnExpenseSourceClient;
import com.belrorex.data.lu.LuOrderReturnStatutClient;
import com.belrorex.data.lu.LuOrderReturnTypeClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

/**
 * Return of goods (RMA) of a customer order.
 */
public class OmOrderReturnClient extends AbstractClient {

	/**
	 * Primitive doubles default to 0.0 rather than null, so an unset expense reads as zero; no
	 * setter checks the sign.
	 */
	private double carrierExpense;
	private CatSupplierClient catSupplier;
	private EmpUserClient createdByEmp;
	private Date createdDate;
	private OmInvoiceClient creditNote;
	/**
	 * Transient, so Java serialization drops it and a deserialized copy reads false again even
	 * when creditNote was set.
	 */
	private transient boolean creditNoteFetched;
	private String description;
	private OmInvoiceClient invoice;
	private transient boolean invoiceFetched;
	private LuOrderReturnExpenseSourceClient luOrderReturnExpenseSource;
	private LuOrderReturnStatutClient luOrderReturnStatut;
	private LuOrderReturnTypeClient luOrderReturnType;
	private OmBuyOrderClient omBuyOrder;
	private OmOrderClient omOrder;
	/**
	 * Starts as an empty list and stays non-null unless setOmOrderReturnDetails stores null.
	 */
	private List<OmOrderReturnDetailClient> omOrderReturnDetails = new ArrayList<OmOrderReturnDetailClient>();
	private OmSupplierInvoiceClient omSupplierInvoice;
	private Long orderReturnId;
	private double otherExpense;
	private Date pickupScheduledDate;
	private String replacementOrderId;
	private Date rmaAcceptationDate;
	private String rmaNumber;
	private Date rmaRequestDate;
	private String supplierCreditNoteRef;
	private double supplierExpense;
	private String trackingNumber;
	private Date transportRequestDate;

	@Override
	public String getKey() {
		// Falls back to volatileKey() of the base class until orderReturnId is set; after that the
		// key is the id as text, e.g. 88 becomes "88".
		return orderReturnId == null ? volatileKey() : orderReturnId.toString();
	}

	public double getCarrierExpense() {
		return carrierExpense;
	}

	public void setCarrierExpense(double carrierExpense) {
		this.carrierExpense = carrierExpense;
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
		// Raised after the store and never cleared: setCreditNote(null) still marks the link as
		// fetched. A false flag therefore means the setter has not run since construction or
		// deserialization, not that there is no credit note.
		creditNoteFetched = true;
	}

	public boolean isCreditNoteFetched() {
		return creditNoteFetched;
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
		// Same rule as creditNoteFetched: any call, even with null, marks the invoice as fetched.
		invoiceFetched = true;
	}

	public boolean isInvoiceFetched() {
		return invoiceFetched;
	}

	public LuOrderReturnExpenseSourceClient getLuOrderReturnExpenseSource() throws FetchException {
		return luOrderReturnExpenseSource;
	}

	public void setLuOrderReturnExpenseSource(LuOrderReturnExpenseSourceClient luOrderReturnExpenseSource) {
		this.luOrderReturnExpenseSource = luOrderReturnExpenseSource;
	}

	public LuOrderReturnStatutClient getLuOrderReturnStatut() throws FetchException {
		return luOrderReturnStatut;
	}

	public void setLuOrderReturnStatut(LuOrderReturnStatutClient luOrderReturnStatut) {
		this.luOrderReturnStatut = luOrderReturnStatut;
	}

	public LuOrderReturnTypeClient getLuOrderReturnType() throws FetchException {
		return luOrderReturnType;
	}

	public void setLuOrderReturnType(LuOrderReturnTypeClient luOrderReturnType) {
		this.luOrderReturnType = luOrderReturnType;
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
	 * The tag is not used; the result is the same as getOmOrder().
	 */
	public OmOrderClient getOmOrder(ClientTag tag) throws FetchException {
		return getOmOrder();
	}

	public void setOmOrder(OmOrderClient omOrder) {
		this.omOrder = omOrder;
	}

	public List<OmOrderReturnDetailClient> getOmOrderReturnDetails() throws FetchException {
		return omOrderReturnDetails;
	}

	/**
	 * Returns the very list held in the field, so callers that add to or remove from it change
	 * this return's lines directly.
	 */
	public List<OmOrderReturnDetailClient> getOmOrderReturnDetails(ClientTag tag) throws FetchException {
		return getOmOrderReturnDetails();
	}

	/**
	 * Stores the caller's list itself, not a copy, and does not set the back-reference on its
	 * lines; addOmOrderReturnDetail is the path that does.
	 */
	public void setOmOrderReturnDetails(List<OmOrderReturnDetailClient> omOrderReturnDetails) {
		this.omOrderReturnDetails = omOrderReturnDetails;
	}

	public void addOmOrderReturnDetail(OmOrderReturnDetailClient omOrderReturnDetail) throws FetchException {
		// Linking first means the line already points here when it joins the list; a null argument
		// throws NullPointerException before the list is touched.
		omOrderReturnDetail.setOmOrderReturn(this);
		// Goes through the getter rather than the field and adds to the list in place; if the list
		// was set to null this throws NullPointerException.
		getOmOrderReturnDetails().add(omOrderReturnDetail);
	}

	public OmSupplierInvoiceClient getOmSupplierInvoice() throws FetchException {
		return omSupplierInvoice;
	}

	public void setOmSupplierInvoice(OmSupplierInvoiceClient omSupplierInvoice) {
		this.omSupplierInvoice = omSupplierInvoice;
	}

	public Long getOrderReturnId() {
		return orderReturnId;
	}

	public void setOrderReturnId(Long orderReturnId) {
		this.orderReturnId = orderReturnId;
	}

	public double getOtherExpense() {
		return otherExpense;
	}

	public void setOtherExpense(double otherExpense) {
		this.otherExpense = otherExpense;
	}

	public Date getPickupScheduledDate() {
		return pickupScheduledDate;
	}

	public void setPickupScheduledDate(Date pickupScheduledDate) {
		this.pickupScheduledDate = pickupScheduledDate;
	}

	public String getReplacementOrderId() {
		return replacementOrderId;
	}

	public void setReplacementOrderId(String replacementOrderId) {
		this.replacementOrderId = replacementOrderId;
	}

	public Date getRmaAcceptationDate() {
		return rmaAcceptationDate;
	}

	public void setRmaAcceptationDate(Date rmaAcceptationDate) {
		this.rmaAcceptationDate = rmaAcceptationDate;
	}

	public String getRmaNumber() {
		return rmaNumber;
	}

	public void setRmaNumber(String rmaNumber) {
		this.rmaNumber = rmaNumber;
	}

	public Date getRmaRequestDate() {
		return rmaRequestDate;
	}

	public void setRmaRequestDate(Date rmaRequestDate) {
		this.rmaRequestDate = rmaRequestDate;
	}

	public String getSupplierCreditNoteRef() {
		return supplierCreditNoteRef;
	}

	public void setSupplierCreditNoteRef(String supplierCreditNoteRef) {
		this.supplierCreditNoteRef = supplierCreditNoteRef;
	}

	public double getSupplierExpense() {
		return supplierExpense;
	}

	public void setSupplierExpense(double supplierExpense) {
		this.supplierExpense = supplierExpense;
	}

	public String getTrackingNumber() {
		return trackingNumber;
	}

	public void setTrackingNumber(String trackingNumber) {
		this.trackingNumber = trackingNumber;
	}

	public Date getTransportRequestDate() {
		return transportRequestDate;
	}

	public void setTransportRequestDate(Date transportRequestDate) {
		this.transportRequestDate = transportRequestDate;
	}
}
