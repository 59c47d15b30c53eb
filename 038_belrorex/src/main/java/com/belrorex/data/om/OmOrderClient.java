/*
 * Holds a customer quotation or order as one bean: status, customer account and contact, three
 * addresses, payment terms, salesman, dates, cost and price totals, and its order lines and
 * payment maps. Three relation setters, for status, business account and salesman, also copy the
 * related object's id into a Long field, so one call sets both the object and its id. The line and
 * payment-map lists start empty, and each has a transient flag that is raised when its setter
 * replaces the list. Two values are derived elsewhere: getDocRef comes from OmUtils and
 * isInvoiceStartMonth from the business account.
 */
package com.belrorex.data.om;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.lu.LuOrderTypeClient;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.data.lu.LuPaymentTermDelayClient;
import com.belrorex.data.lu.LuPaymentTriggerClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.OmUtils;

/**
 * Customer quotation or order (an order is a booked quotation).
 */
public class OmOrderClient extends AbstractClient {

	/**
	 * The flags and money totals are primitives, so an unset order reads false and 0.0. The ids,
	 * the version number and the other Long fields may be null.
	 */
	private boolean allDelivered;
	private boolean allPaid;
	private boolean allSource;
	private double amountDue;
	private Date billDate;
	private boolean blocked;
	private String blockedComment;
	private Date bookDate;
	private CatTaxClient catTaxFreight;
	private double cost;
	private double costFinal;
	private Date createdDate;
	private LuOrderStatutClient currentStatut;
	private CustAccountClient custAccountBusiness;
	private CustContactClient custContact;
	private String custOrderReference;
	private double customerPrice;
	private OmAddresseClient deliveryAddresse;
	private Long firstOrderId;
	private boolean forceRelease;
	private double freightCostEstimated;
	private double freightCostReal;
	private double freightInvoiced;
	private double freightPrice;
	private OmAddresseClient invoiceAddresse;
	private boolean online;
	private LuOrderTypeClient luOrderType;
	private LuPaymentModeClient luPaymentMode;
	private LuPaymentTermClient luPaymentTerm;
	private LuPaymentTermDelayClient luPaymentTermDelay;
	private LuPaymentTriggerClient luPaymentTrigger;
	private OmAddresseClient mailInvoiceAddresse;
	private boolean mainOrder;
	private Date modifiedDate;
	private String name;
	private String nameV;
	/**
	 * Both lists start empty rather than null, so add and remove work on a new order. The matching
	 * Fetched flags stay false until a setter replaces the list.
	 */
	private List<OmOrderDetailClient> omOrderDetails = new ArrayList<OmOrderDetailClient>();
	/**
	 * Transient, like omPaymentMapsFetched: Java serialization skips both, so a deserialized copy
	 * reads false.
	 */
	private transient boolean omOrderDetailsFetched;
	private List<OmPaymentMapClient> omPaymentMaps = new ArrayList<OmPaymentMapClient>();
	private transient boolean omPaymentMapsFetched;
	private OmProjectContainerClient omProjectContainer;
	private Long orderId;
	private double productPrice;
	private String productTypeNames;
	private Date quoteValidLimit;
	private Long replacedOrderId;
	private EmpUserClient salesMan;
	private boolean securedPayment;
	private Date sessionIdDate;
	private String sessionIdEditor;
	private Date sourceDate;
	private double totalPriceTtc;
	private double vat;
	private Long versionNumber;
	private boolean wip;
	/**
	 * These three ids mirror currentStatut, custAccountBusiness and salesMan. The object setters
	 * refresh them, while their own setters change only the id.
	 */
	private Long currentOrderStatutId;
	private Long businessAccountId;
	private Long salesManId;
	private Date paymentForecast;
	private double marginValidated;

	@Override
	public String getKey() {
		// The key is the orderId text once set, and volatileKey() before that.
		return orderId == null ? volatileKey() : orderId.toString();
	}

	public boolean isAllDelivered() {
		return allDelivered;
	}

	public void setAllDelivered(boolean allDelivered) {
		this.allDelivered = allDelivered;
	}

	public boolean isAllPaid() {
		return allPaid;
	}

	public void setAllPaid(boolean allPaid) {
		this.allPaid = allPaid;
	}

	public boolean isAllSource() {
		return allSource;
	}

	public void setAllSource(boolean allSource) {
		this.allSource = allSource;
	}

	public double getAmountDue() {
		return amountDue;
	}

	public void setAmountDue(double amountDue) {
		this.amountDue = amountDue;
	}

	public Date getBillDate() {
		return billDate;
	}

	public void setBillDate(Date billDate) {
		this.billDate = billDate;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public String getBlockedComment() {
		return blockedComment;
	}

	public void setBlockedComment(String blockedComment) {
		this.blockedComment = blockedComment;
	}

	public Date getBookDate() {
		return bookDate;
	}

	public void setBookDate(Date bookDate) {
		this.bookDate = bookDate;
	}

	public CatTaxClient getCatTaxFreight() throws FetchException {
		return catTaxFreight;
	}

	public void setCatTaxFreight(CatTaxClient catTaxFreight) {
		this.catTaxFreight = catTaxFreight;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public double getCostFinal() {
		return costFinal;
	}

	public void setCostFinal(double costFinal) {
		this.costFinal = costFinal;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public LuOrderStatutClient getCurrentStatut() throws FetchException {
		return currentStatut;
	}

	public void setCurrentStatut(LuOrderStatutClient currentStatut) {
		this.currentStatut = currentStatut;
		// A null status clears the id as well. A status whose getOrderStatutId() is 3 leaves
		// currentOrderStatutId at 3 until the next call.
		currentOrderStatutId = currentStatut == null ? null : currentStatut.getOrderStatutId();
	}

	public CustAccountClient getCustAccountBusiness() throws FetchException {
		return custAccountBusiness;
	}

	public void setCustAccountBusiness(CustAccountClient custAccountBusiness) {
		this.custAccountBusiness = custAccountBusiness;
		// The account id is read once, here. If the account receives its id later,
		// businessAccountId keeps the old value until this setter runs again.
		businessAccountId = custAccountBusiness == null ? null : custAccountBusiness.getAccountId();
	}

	public CustContactClient getCustContact() throws FetchException {
		return custContact;
	}

	public void setCustContact(CustContactClient custContact) {
		this.custContact = custContact;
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

	public OmAddresseClient getDeliveryAddresse() throws FetchException {
		return deliveryAddresse;
	}

	public void setDeliveryAddresse(OmAddresseClient deliveryAddresse) {
		this.deliveryAddresse = deliveryAddresse;
	}

	public Long getFirstOrderId() {
		return firstOrderId;
	}

	public void setFirstOrderId(Long firstOrderId) {
		this.firstOrderId = firstOrderId;
	}

	public boolean isForceRelease() {
		return forceRelease;
	}

	public void setForceRelease(boolean forceRelease) {
		this.forceRelease = forceRelease;
	}

	public double getFreightCostEstimated() {
		return freightCostEstimated;
	}

	public void setFreightCostEstimated(double freightCostEstimated) {
		this.freightCostEstimated = freightCostEstimated;
	}

	public double getFreightCostReal() {
		return freightCostReal;
	}

	public void setFreightCostReal(double freightCostReal) {
		this.freightCostReal = freightCostReal;
	}

	public double getFreightInvoiced() {
		return freightInvoiced;
	}

	public void setFreightInvoiced(double freightInvoiced) {
		this.freightInvoiced = freightInvoiced;
	}

	public double getFreightPrice() {
		return freightPrice;
	}

	public void setFreightPrice(double freightPrice) {
		this.freightPrice = freightPrice;
	}

	public OmAddresseClient getInvoiceAddresse() throws FetchException {
		return invoiceAddresse;
	}

	public void setInvoiceAddresse(OmAddresseClient invoiceAddresse) {
		this.invoiceAddresse = invoiceAddresse;
	}

	/**
	 * Because the accessors are named isIsOnline and setIsOnline, JavaBeans introspection reports
	 * the property as isOnline, not online. Code that binds by property name must use isOnline.
	 */
	public boolean isIsOnline() {
		return online;
	}

	public void setIsOnline(boolean online) {
		this.online = online;
	}

	public LuOrderTypeClient getLuOrderType() throws FetchException {
		return luOrderType;
	}

	public void setLuOrderType(LuOrderTypeClient luOrderType) {
		this.luOrderType = luOrderType;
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

	public OmAddresseClient getMailInvoiceAddresse() throws FetchException {
		return mailInvoiceAddresse;
	}

	public void setMailInvoiceAddresse(OmAddresseClient mailInvoiceAddresse) {
		this.mailInvoiceAddresse = mailInvoiceAddresse;
	}

	public boolean isMainOrder() {
		return mainOrder;
	}

	public void setMainOrder(boolean mainOrder) {
		this.mainOrder = mainOrder;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameV() {
		return nameV;
	}

	public void setNameV(String nameV) {
		this.nameV = nameV;
	}

	public List<OmOrderDetailClient> getOmOrderDetails() throws FetchException {
		return omOrderDetails;
	}

	public void setOmOrderDetails(List<OmOrderDetailClient> omOrderDetails) {
		this.omOrderDetails = omOrderDetails;
		// Raised for any argument, an empty or null list included; it records that the list was
		// assigned.
		omOrderDetailsFetched = true;
	}

	public void removeOmOrderDetail(OmOrderDetailClient omOrderDetail) throws FetchException {
		// Removes the first equal element from the very list that getOmOrderDetails() handed out,
		// so doing this inside a for-each over that list can throw
		// ConcurrentModificationException. The line's own omOrder link is left unchanged.
		getOmOrderDetails().remove(omOrderDetail);
	}

	public boolean isOmOrderDetailsFetched() {
		return omOrderDetailsFetched;
	}

	public List<OmPaymentMapClient> getOmPaymentMaps() throws FetchException {
		return omPaymentMaps;
	}

	/**
	 * The tag is not used; the call returns the same field as getOmPaymentMaps().
	 */
	public List<OmPaymentMapClient> getOmPaymentMaps(ClientTag tag) throws FetchException {
		return getOmPaymentMaps();
	}

	public void setOmPaymentMaps(List<OmPaymentMapClient> omPaymentMaps) {
		this.omPaymentMaps = omPaymentMaps;
		omPaymentMapsFetched = true;
	}

	public void addOmPaymentMap(OmPaymentMapClient omPaymentMap) throws FetchException {
		// Sets the back link, then appends to whichever list the field holds now.
		// omPaymentMapsFetched is not changed.
		omPaymentMap.setOmOrder(this);
		getOmPaymentMaps().add(omPaymentMap);
	}

	/** Leaves the list handed out before untouched, so a loop over it may remove its maps. */
	public void removeOmPaymentMap(OmPaymentMapClient omPaymentMap) throws FetchException {
		// Suppose a caller loops over list A and removes map m. The field then holds a new list B
		// without m, while A still contains it, so the loop goes on. A second removal in the same
		// loop copies B, not A. The fetched flag and m's own order link stay unchanged.
		List<OmPaymentMapClient> maps = new ArrayList<OmPaymentMapClient>(getOmPaymentMaps());
		maps.remove(omPaymentMap);
		omPaymentMaps = maps;
	}

	public boolean isOmPaymentMapsFetched() {
		return omPaymentMapsFetched;
	}

	public OmProjectContainerClient getOmProjectContainer() throws FetchException {
		return omProjectContainer;
	}

	public void setOmProjectContainer(OmProjectContainerClient omProjectContainer) {
		this.omProjectContainer = omProjectContainer;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductTypeNames() {
		return productTypeNames;
	}

	public void setProductTypeNames(String productTypeNames) {
		this.productTypeNames = productTypeNames;
	}

	public Date getQuoteValidLimit() {
		return quoteValidLimit;
	}

	public void setQuoteValidLimit(Date quoteValidLimit) {
		this.quoteValidLimit = quoteValidLimit;
	}

	public Long getReplacedOrderId() {
		return replacedOrderId;
	}

	public void setReplacedOrderId(Long replacedOrderId) {
		this.replacedOrderId = replacedOrderId;
	}

	public EmpUserClient getSalesMan() throws FetchException {
		return salesMan;
	}

	public void setSalesMan(EmpUserClient salesMan) {
		this.salesMan = salesMan;
		// A null salesman clears salesManId. Otherwise getUserId() is copied now, and later
		// changes to that user's id are not followed.
		salesManId = salesMan == null ? null : salesMan.getUserId();
	}

	public boolean isSecuredPayment() {
		return securedPayment;
	}

	public void setSecuredPayment(boolean securedPayment) {
		this.securedPayment = securedPayment;
	}

	public Date getSessionIdDate() {
		return sessionIdDate;
	}

	public void setSessionIdDate(Date sessionIdDate) {
		this.sessionIdDate = sessionIdDate;
	}

	public String getSessionIdEditor() {
		return sessionIdEditor;
	}

	public void setSessionIdEditor(String sessionIdEditor) {
		this.sessionIdEditor = sessionIdEditor;
	}

	public Date getSourceDate() {
		return sourceDate;
	}

	public void setSourceDate(Date sourceDate) {
		this.sourceDate = sourceDate;
	}

	public double getTotalPriceTtc() {
		return totalPriceTtc;
	}

	public void setTotalPriceTtc(double totalPriceTtc) {
		this.totalPriceTtc = totalPriceTtc;
	}

	public double getVat() {
		return vat;
	}

	public void setVat(double vat) {
		this.vat = vat;
	}

	public Long getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(Long versionNumber) {
		this.versionNumber = versionNumber;
	}

	public boolean isWip() {
		return wip;
	}

	public void setWip(boolean wip) {
		this.wip = wip;
	}

	/** Id of currentStatut, kept with it; the column that queries filter on. */
	public Long getCurrentOrderStatutId() {
		return currentOrderStatutId;
	}

	/**
	 * Writes only the id and leaves currentStatut as it was. A later setCurrentStatut overwrites
	 * this value.
	 */
	public void setCurrentOrderStatutId(Long currentOrderStatutId) {
		this.currentOrderStatutId = currentOrderStatutId;
	}

	/** Id of custAccountBusiness, kept with it; the column that queries filter on. */
	public Long getBusinessAccountId() {
		return businessAccountId;
	}

	/**
	 * Changes only the id; custAccountBusiness and isInvoiceStartMonth still use the stored
	 * account.
	 */
	public void setBusinessAccountId(Long businessAccountId) {
		this.businessAccountId = businessAccountId;
	}

	/** Id of salesMan, kept with it; the column that queries filter on. */
	public Long getSalesManId() {
		return salesManId;
	}

	/**
	 * Changes only the id; getSalesMan still returns the stored user.
	 */
	public void setSalesManId(Long salesManId) {
		this.salesManId = salesManId;
	}

	public Date getPaymentForecast() {
		return paymentForecast;
	}

	public void setPaymentForecast(Date paymentForecast) {
		this.paymentForecast = paymentForecast;
	}

	public double getMarginValidated() {
		return marginValidated;
	}

	public void setMarginValidated(double marginValidated) {
		this.marginValidated = marginValidated;
	}

	/** The reference shown for this order version, see {@link OmUtils#getDocRef}. */
	public String getDocRef() {
		// All three values are passed as they stand, so an order without an id passes a null
		// orderId.
		return OmUtils.getDocRef(orderId, firstOrderId, versionNumber);
	}

	/** Whether the order's account is invoiced from the start of the month. */
	public boolean isInvoiceStartMonth() {
		// A missing account gives false. The null check comes first, so no call is ever made on a
		// null account.
		return custAccountBusiness != null && custAccountBusiness.isInvoiceStartMonth();
	}
}
