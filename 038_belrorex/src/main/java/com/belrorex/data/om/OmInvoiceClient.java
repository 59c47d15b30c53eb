/*
 * Holds a customer invoice, with the invoice flag telling it apart from a credit note: the billing
 * and mailing addresses, the business and invoice accounts, payment mode, term and trigger,
 * amounts, reminders, lines and the source order. The key is invoiceId once set, and the inherited
 * volatileKey() before that. setCustAccountBusiness and setOmOrder copy the linked object's id
 * into businessAccountId and orderId, and setCustAccountInvoice raises a transient fetched flag.
 * Amounts and the due date are stored as given; only getEcheance and getOverDueDays compute
 * anything, and both read dueDate, with the overdue count also reading allPaid and the system
 * clock.
 */
package com.belrorex.data.om;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuInvoiceStatutClient;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.data.lu.LuPaymentTermDelayClient;
import com.belrorex.data.lu.LuPaymentTriggerClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

/**
 * Customer invoice or credit note.
 */
public class OmInvoiceClient extends AbstractClient {

	/**
	 * Independent of amountDue and amountPaid; getOverDueDays tests only this flag, so a zero
	 * amountDue with allPaid false still counts as overdue.
	 */
	private boolean allPaid;
	/**
	 * Stored, not computed; setting amountPaid does not reduce amountDue.
	 */
	private double amountDue;
	private double amountPaid;
	private CatTaxClient catTaxFreight;
	private String city;
	private String comment;
	private String companyName;
	private String contactName;
	private String country;
	private LuInvoiceStatutClient currentStatut;
	private CustAccountClient custAccountBusiness;
	private CustAccountClient custAccountInvoice;
	/**
	 * Transient, so it reads false after deserialization; it is raised only by
	 * setCustAccountInvoice.
	 */
	private transient boolean custAccountInvoiceFetched;
	private String custOrderReference;
	private double customerPrice;
	/**
	 * Both getEcheance and getOverDueDays read this field, and no code here derives it from
	 * invoiceDate or the payment term.
	 */
	private Date dueDate;
	private String email;
	private double freightPrice;
	/**
	 * One boolean separates the two document kinds; the amounts carry no sign rule here.
	 */
	private boolean invoice;
	private Date invoiceDate;
	private Long invoiceId;
	private boolean invoiceStartMonth;
	/**
	 * The sent flag and the presented date are separate fields; setting one does not set the
	 * other.
	 */
	private boolean lcrSent;
	private LuPaymentModeClient luPaymentMode;
	private LuPaymentTermClient luPaymentTerm;
	private LuPaymentTermDelayClient luPaymentTermDelay;
	private LuPaymentTriggerClient luPaymentTrigger;
	private String mailingCity;
	private String mailingCompanyName;
	private String mailingContactName;
	private String mailingCountry;
	private String mailingEmail;
	private String mailingPhoneNumber;
	private String mailingPostalCode;
	private String mailingStreet1;
	private String mailingStreet2;
	private String mailingStreet3;
	/**
	 * Starts as an empty ArrayList and is handed out by reference, so callers edit the invoice's
	 * own lines.
	 */
	private List<OmInvoiceDetailClient> omInvoiceDetails = new ArrayList<OmInvoiceDetailClient>();
	private OmOrderClient omOrder;
	private Date paymentDate;
	private String phoneNumber;
	private String postalCode;
	private Date remindDate;
	private Long remindLevel;
	private EmpUserClient salesMan;
	private String street1;
	private String street2;
	private String street3;
	private double vat;
	private boolean paymentPromised;
	/**
	 * These ids are copies taken by setCustAccountBusiness and setOmOrder at call time.
	 */
	private Long businessAccountId;
	private Long orderId;
	private Date lcrPresented;
	/**
	 * productPrice, customerPrice, freightPrice and vat are separate stored values; nothing here
	 * adds them up.
	 */
	private double productPrice;

	@Override
	public String getKey() {
		// For example, an invoice with id 120 is keyed "120", while an unsaved one uses
		// volatileKey().
		return invoiceId == null ? volatileKey() : invoiceId.toString();
	}

	public boolean isAllPaid() {
		return allPaid;
	}

	public void setAllPaid(boolean allPaid) {
		this.allPaid = allPaid;
	}

	public double getAmountDue() {
		return amountDue;
	}

	public void setAmountDue(double amountDue) {
		this.amountDue = amountDue;
	}

	public double getAmountPaid() {
		return amountPaid;
	}

	public void setAmountPaid(double amountPaid) {
		this.amountPaid = amountPaid;
	}

	public CatTaxClient getCatTaxFreight() throws FetchException {
		return catTaxFreight;
	}

	public void setCatTaxFreight(CatTaxClient catTaxFreight) {
		this.catTaxFreight = catTaxFreight;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public LuInvoiceStatutClient getCurrentStatut() throws FetchException {
		return currentStatut;
	}

	public void setCurrentStatut(LuInvoiceStatutClient currentStatut) {
		this.currentStatut = currentStatut;
	}

	public CustAccountClient getCustAccountBusiness() throws FetchException {
		return custAccountBusiness;
	}

	public void setCustAccountBusiness(CustAccountClient custAccountBusiness) {
		this.custAccountBusiness = custAccountBusiness;
		// If the account is not yet saved, getAccountId gives null and the id stays null until
		// this setter or setBusinessAccountId is called again.
		businessAccountId = custAccountBusiness == null ? null : custAccountBusiness.getAccountId();
	}

	public CustAccountClient getCustAccountInvoice() throws FetchException {
		return custAccountInvoice;
	}

	public void setCustAccountInvoice(CustAccountClient custAccountInvoice) {
		this.custAccountInvoice = custAccountInvoice;
		// Raised on every call, including null, so a null account with the flag true means "loaded
		// and absent".
		custAccountInvoiceFetched = true;
	}

	public boolean isCustAccountInvoiceFetched() {
		return custAccountInvoiceFetched;
	}

	public String getCustOrderReference() {
		return custOrderReference;
	}

	public void setCustOrderReference(String custOrderReference) {
		this.custOrderReference = custOrderReference;
	}

	public double getCustomerPrice() {
		return customerPrice;
	}

	public void setCustomerPrice(double customerPrice) {
		this.customerPrice = customerPrice;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public double getFreightPrice() {
		return freightPrice;
	}

	public void setFreightPrice(double freightPrice) {
		this.freightPrice = freightPrice;
	}

	public boolean isInvoice() {
		return invoice;
	}

	public void setInvoice(boolean invoice) {
		this.invoice = invoice;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public Long getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(Long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public boolean isInvoiceStartMonth() {
		return invoiceStartMonth;
	}

	public void setInvoiceStartMonth(boolean invoiceStartMonth) {
		this.invoiceStartMonth = invoiceStartMonth;
	}

	public boolean isLcrSent() {
		return lcrSent;
	}

	public void setLcrSent(boolean lcrSent) {
		this.lcrSent = lcrSent;
	}

	public LuPaymentModeClient getLuPaymentMode() throws FetchException {
		return luPaymentMode;
	}

	public void setLuPaymentMode(LuPaymentModeClient luPaymentMode) {
		this.luPaymentMode = luPaymentMode;
	}

	public LuPaymentTermClient getLuPaymentTerm() throws FetchException {
		return luPaymentTerm;
	}

	public void setLuPaymentTerm(LuPaymentTermClient luPaymentTerm) {
		this.luPaymentTerm = luPaymentTerm;
	}

	public LuPaymentTermDelayClient getLuPaymentTermDelay() throws FetchException {
		return luPaymentTermDelay;
	}

	public void setLuPaymentTermDelay(LuPaymentTermDelayClient luPaymentTermDelay) {
		this.luPaymentTermDelay = luPaymentTermDelay;
	}

	public LuPaymentTriggerClient getLuPaymentTrigger() throws FetchException {
		return luPaymentTrigger;
	}

	public void setLuPaymentTrigger(LuPaymentTriggerClient luPaymentTrigger) {
		this.luPaymentTrigger = luPaymentTrigger;
	}

	public String getMailingCity() {
		return mailingCity;
	}

	public void setMailingCity(String mailingCity) {
		this.mailingCity = mailingCity;
	}

	public String getMailingCompanyName() {
		return mailingCompanyName;
	}

	public void setMailingCompanyName(String mailingCompanyName) {
		this.mailingCompanyName = mailingCompanyName;
	}

	public String getMailingContactName() {
		return mailingContactName;
	}

	public void setMailingContactName(String mailingContactName) {
		this.mailingContactName = mailingContactName;
	}

	public String getMailingCountry() {
		return mailingCountry;
	}

	public void setMailingCountry(String mailingCountry) {
		this.mailingCountry = mailingCountry;
	}

	public String getMailingEmail() {
		return mailingEmail;
	}

	public void setMailingEmail(String mailingEmail) {
		this.mailingEmail = mailingEmail;
	}

	public String getMailingPhoneNumber() {
		return mailingPhoneNumber;
	}

	public void setMailingPhoneNumber(String mailingPhoneNumber) {
		this.mailingPhoneNumber = mailingPhoneNumber;
	}

	public String getMailingPostalCode() {
		return mailingPostalCode;
	}

	public void setMailingPostalCode(String mailingPostalCode) {
		this.mailingPostalCode = mailingPostalCode;
	}

	public String getMailingStreet1() {
		return mailingStreet1;
	}

	public void setMailingStreet1(String mailingStreet1) {
		this.mailingStreet1 = mailingStreet1;
	}

	public String getMailingStreet2() {
		return mailingStreet2;
	}

	public void setMailingStreet2(String mailingStreet2) {
		this.mailingStreet2 = mailingStreet2;
	}

	public String getMailingStreet3() {
		return mailingStreet3;
	}

	public void setMailingStreet3(String mailingStreet3) {
		this.mailingStreet3 = mailingStreet3;
	}

	public List<OmInvoiceDetailClient> getOmInvoiceDetails() throws FetchException {
		return omInvoiceDetails;
	}

	public List<OmInvoiceDetailClient> getOmInvoiceDetails(ClientTag tag) throws FetchException {
		// The tag is ignored; this returns the same live list as the overload without arguments.
		return getOmInvoiceDetails();
	}

	public void setOmInvoiceDetails(List<OmInvoiceDetailClient> omInvoiceDetails) {
		// Stores the caller's list itself, without copying it.
		this.omInvoiceDetails = omInvoiceDetails;
	}

	public void removeOmInvoiceDetail(OmInvoiceDetailClient omInvoiceDetail) throws FetchException {
		// Removes the first element that is equal under equals, and does nothing if none matches.
		getOmInvoiceDetails().remove(omInvoiceDetail);
	}

	public OmOrderClient getOmOrder() throws FetchException {
		return omOrder;
	}

	public void setOmOrder(OmOrderClient omOrder) {
		this.omOrder = omOrder;
		// The order's id is read now, so an order that is saved later leaves orderId null until
		// this setter or setOrderId is called again.
		orderId = omOrder == null ? null : omOrder.getOrderId();
	}

	public Date getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(Date paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public Date getRemindDate() {
		return remindDate;
	}

	public void setRemindDate(Date remindDate) {
		this.remindDate = remindDate;
	}

	public Long getRemindLevel() {
		return remindLevel;
	}

	public void setRemindLevel(Long remindLevel) {
		this.remindLevel = remindLevel;
	}

	public EmpUserClient getSalesMan() throws FetchException {
		return salesMan;
	}

	public void setSalesMan(EmpUserClient salesMan) {
		this.salesMan = salesMan;
	}

	public String getStreet1() {
		return street1;
	}

	public void setStreet1(String street1) {
		this.street1 = street1;
	}

	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	public String getStreet3() {
		return street3;
	}

	public void setStreet3(String street3) {
		this.street3 = street3;
	}

	public double getVat() {
		return vat;
	}

	public void setVat(double vat) {
		this.vat = vat;
	}

	public boolean isPaymentPromised() {
		return paymentPromised;
	}

	public void setPaymentPromised(boolean paymentPromised) {
		this.paymentPromised = paymentPromised;
	}

	/** Id of custAccountBusiness, kept with it; the column that queries filter on. */
	public Long getBusinessAccountId() {
		return businessAccountId;
	}

	public void setBusinessAccountId(Long businessAccountId) {
		// Writes the id alone; custAccountBusiness is left unchanged.
		this.businessAccountId = businessAccountId;
	}

	/** Id of omOrder, kept with it; the column that queries filter on. */
	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		// Writes the id alone; omOrder is left unchanged.
		this.orderId = orderId;
	}

	public Date getLcrPresented() {
		return lcrPresented;
	}

	public void setLcrPresented(Date lcrPresented) {
		this.lcrPresented = lcrPresented;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	/** The due date. */
	public Date getEcheance() {
		// Returns the same Date object as getDueDate, so changing it through either getter changes
		// the other.
		return dueDate;
	}

	/** Days since the due date of an unpaid invoice; 0 when paid or not yet due. */
	public Long getOverDueDays() {
		// A paid invoice returns 0 even when its due date is long past, and a missing due date
		// also returns 0.
		if (allPaid || dueDate == null)
			return 0L;
		// Elapsed milliseconds are cut to whole 24-hour blocks: a due date 36 hours ago gives 1,
		// and a due date 12 hours ahead gives -12 hours, which truncates to 0. The result also
		// depends on the clock at the time of the call.
		long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - dueDate.getTime());
		// A due date further ahead, for example 30 hours, gives -1 days here, which is clamped to
		// 0.
		return Math.max(0L, days);
	}
}
