/*
 * Holds a purchase order sent to a supplier: the supplier, delivery address and contact, EDI
 * state, supplier-side prices and the list of OmBuyOrderDetailClient lines. The key is buyOrderId
 * once set, and the inherited volatileKey() before that. setCurrentStatut copies the status id
 * into currentBuyStatutId, so going through it keeps the object and its id together, while
 * setCurrentBuyStatutId changes only the id. The line list starts empty and is handed out and
 * replaced by reference, so callers share it with this order. Prices and totals are stored exactly
 * as given; none is computed from the others here.
 */
package com.belrorex.data.om;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.lu.LuBuyOrderStatutClient;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.service.exception.FetchException;

/**
 * Purchase order sent to a supplier to source customer orders.
 */
public class OmBuyOrderClient extends AbstractClient {

	/**
	 * Null until the order is saved; getKey switches from the volatile key to this value once it
	 * is set.
	 */
	private Long buyOrderId;
	private CatSupplierClient catSupplier;
	private String city;
	private String comment;
	private String companyName;
	private String contactEmail;
	private String contactName;
	private String country;
	/**
	 * Holds the status object; its id is mirrored in currentBuyStatutId only when this field is
	 * written through setCurrentStatut.
	 */
	private LuBuyOrderStatutClient currentStatut;
	private boolean ediBuyOrder;
	/**
	 * Only the latest message is held; each call to setLastEdiMessage overwrites the previous
	 * text.
	 */
	private String lastEdiMessage;
	private LuProductTypeClient luProductType;
	/**
	 * Starts as an empty ArrayList, so getOmBuyOrderDetails returns an empty list rather than null
	 * unless setOmBuyOrderDetails is passed null.
	 */
	private List<OmBuyOrderDetailClient> omBuyOrderDetails = new ArrayList<OmBuyOrderDetailClient>();
	private String phoneNumber;
	private String postalCode;
	private boolean ready4Wip;
	private Date sentDate;
	private String street1;
	private String street2;
	private String street3;
	/**
	 * The initial and current freight values are separate fields; setting supplierFreightPrice
	 * leaves supplierFreightInitial unchanged, so callers that want to keep the first value must
	 * set it themselves.
	 */
	private double supplierFreightInitial;
	private double supplierFreightPrice;
	private String supplierOrderReference;
	/**
	 * Product, VAT and TTC prices are stored independently, so a caller that changes one must
	 * update the others to keep the totals consistent.
	 */
	private double supplierProductPrice;
	private double supplierTtcPrice;
	private double supplierVatPrice;
	private double totalProductPriceNoFreight;
	private String supplierOrderStatutComment;
	private Date createdDate;
	/**
	 * Boxed and nullable; setCurrentStatut(null) sets it back to null.
	 */
	private Long currentBuyStatutId;
	private String ourCustomerReference;
	private boolean newDeliveryAddresse;

	@Override
	public String getKey() {
		// For example, an order saved with id 7 is keyed "7", while a new order with a null id
		// falls back to volatileKey().
		return buyOrderId == null ? volatileKey() : buyOrderId.toString();
	}

	public Long getBuyOrderId() {
		return buyOrderId;
	}

	public void setBuyOrderId(Long buyOrderId) {
		this.buyOrderId = buyOrderId;
	}

	/**
	 * Returns the field as it is; the declared FetchException is never thrown by this body.
	 */
	public CatSupplierClient getCatSupplier() throws FetchException {
		return catSupplier;
	}

	public void setCatSupplier(CatSupplierClient catSupplier) {
		this.catSupplier = catSupplier;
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

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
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

	public LuBuyOrderStatutClient getCurrentStatut() throws FetchException {
		return currentStatut;
	}

	public void setCurrentStatut(LuBuyOrderStatutClient currentStatut) {
		this.currentStatut = currentStatut;
		// The id is read from the status at the moment of the call, so a status object whose id
		// changes later leaves this copy stale; a null status clears both fields.
		currentBuyStatutId = currentStatut == null ? null : currentStatut.getBuyStatutId();
	}

	public boolean isEdiBuyOrder() {
		return ediBuyOrder;
	}

	public void setEdiBuyOrder(boolean ediBuyOrder) {
		this.ediBuyOrder = ediBuyOrder;
	}

	public String getLastEdiMessage() {
		return lastEdiMessage;
	}

	public void setLastEdiMessage(String lastEdiMessage) {
		this.lastEdiMessage = lastEdiMessage;
	}

	public LuProductTypeClient getLuProductType() throws FetchException {
		return luProductType;
	}

	public void setLuProductType(LuProductTypeClient luProductType) {
		this.luProductType = luProductType;
	}

	/**
	 * Returns the live list itself, so adding to or removing from it changes this order directly.
	 */
	public List<OmBuyOrderDetailClient> getOmBuyOrderDetails() throws FetchException {
		return omBuyOrderDetails;
	}

	public void setOmBuyOrderDetails(List<OmBuyOrderDetailClient> omBuyOrderDetails) {
		// Stores the caller's list without copying it, replacing the default empty list; later
		// changes the caller makes to that list show up here.
		this.omBuyOrderDetails = omBuyOrderDetails;
	}

	public void removeOmBuyOrderDetail(OmBuyOrderDetailClient omBuyOrderDetail) throws FetchException {
		// Removes the first element that is equal under equals, and does nothing if none matches;
		// the removed line keeps its own omBuyOrder and buyOrderId, because this method does not
		// clear them.
		getOmBuyOrderDetails().remove(omBuyOrderDetail);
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

	public boolean isReady4Wip() {
		return ready4Wip;
	}

	public void setReady4Wip(boolean ready4Wip) {
		this.ready4Wip = ready4Wip;
	}

	public Date getSentDate() {
		return sentDate;
	}

	public void setSentDate(Date sentDate) {
		this.sentDate = sentDate;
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

	public double getSupplierFreightInitial() {
		return supplierFreightInitial;
	}

	public void setSupplierFreightInitial(double supplierFreightInitial) {
		this.supplierFreightInitial = supplierFreightInitial;
	}

	public double getSupplierFreightPrice() {
		return supplierFreightPrice;
	}

	public void setSupplierFreightPrice(double supplierFreightPrice) {
		this.supplierFreightPrice = supplierFreightPrice;
	}

	public String getSupplierOrderReference() {
		return supplierOrderReference;
	}

	public void setSupplierOrderReference(String supplierOrderReference) {
		this.supplierOrderReference = supplierOrderReference;
	}

	public double getSupplierProductPrice() {
		return supplierProductPrice;
	}

	public void setSupplierProductPrice(double supplierProductPrice) {
		this.supplierProductPrice = supplierProductPrice;
	}

	public double getSupplierTtcPrice() {
		return supplierTtcPrice;
	}

	public void setSupplierTtcPrice(double supplierTtcPrice) {
		this.supplierTtcPrice = supplierTtcPrice;
	}

	public double getSupplierVatPrice() {
		return supplierVatPrice;
	}

	public void setSupplierVatPrice(double supplierVatPrice) {
		this.supplierVatPrice = supplierVatPrice;
	}

	public double getTotalProductPriceNoFreight() {
		return totalProductPriceNoFreight;
	}

	public void setTotalProductPriceNoFreight(double totalProductPriceNoFreight) {
		this.totalProductPriceNoFreight = totalProductPriceNoFreight;
	}

	public String getSupplierOrderStatutComment() {
		return supplierOrderStatutComment;
	}

	public void setSupplierOrderStatutComment(String supplierOrderStatutComment) {
		this.supplierOrderStatutComment = supplierOrderStatutComment;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	/** Id of currentStatut, kept with it; the column that queries filter on. */
	public Long getCurrentBuyStatutId() {
		return currentBuyStatutId;
	}

	public void setCurrentBuyStatutId(Long currentBuyStatutId) {
		// Writes the id alone and leaves currentStatut untouched, so calling it after
		// setCurrentStatut with a different value leaves the two fields disagreeing.
		this.currentBuyStatutId = currentBuyStatutId;
	}

	public String getOurCustomerReference() {
		return ourCustomerReference;
	}

	public void setOurCustomerReference(String ourCustomerReference) {
		this.ourCustomerReference = ourCustomerReference;
	}

	public boolean isNewDeliveryAddresse() {
		return newDeliveryAddresse;
	}

	public void setNewDeliveryAddresse(boolean newDeliveryAddresse) {
		this.newDeliveryAddresse = newDeliveryAddresse;
	}
}
