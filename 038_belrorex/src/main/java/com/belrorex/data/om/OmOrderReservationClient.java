/*
 * Holds one supplier stock reservation for an order as plain fields: links to the product,
 * supplier, order, customer event, status entry and creating user, plus quantity, dates, a
 * description and the supplier's reference. Every getter returns its field and every setter only
 * stores the value. No field is derived from another, and nothing checks ranges or nulls. The key
 * given to the base class comes from the database id once one is set.
 */
package com.belrorex.data.om;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuOrderReservationStatutClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

/**
 * Stock reservation asked from a supplier for an order.
 */
public class OmOrderReservationClient extends AbstractClient {

	private CatProductLocalClient catProductLocal;
	private CatSupplierClient catSupplier;
	private EmpUserClient createdByEmp;
	private Date createdDate;
	private CustEventClient custEvent;
	private String description;
	private Date lastStatutDate;
	private LuOrderReservationStatutClient luOrderReservationStatut;
	private OmOrderClient omOrder;
	/**
	 * Null while the reservation has no stored id; getKey depends on it.
	 */
	private Long orderReservationId;
	/**
	 * Boxed Long, so it may be null; no setter rejects zero or negative values.
	 */
	private Long quantity;
	private String supplierReservationRef;
	private Date validDate;

	@Override
	public String getKey() {
		// While orderReservationId is null the key comes from volatileKey() of the base class;
		// once an id is set the key is its decimal text, for example 1205 gives "1205", so one
		// object's key changes when its id is assigned.
		return orderReservationId == null ? volatileKey() : orderReservationId.toString();
	}

	/**
	 * Declares FetchException, but the body only returns the field, so nothing is thrown here;
	 * callers still must handle the checked exception.
	 */
	public CatProductLocalClient getCatProductLocal() throws FetchException {
		return catProductLocal;
	}

	public void setCatProductLocal(CatProductLocalClient catProductLocal) {
		this.catProductLocal = catProductLocal;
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

	public CustEventClient getCustEvent() throws FetchException {
		return custEvent;
	}

	public void setCustEvent(CustEventClient custEvent) {
		this.custEvent = custEvent;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getLastStatutDate() {
		return lastStatutDate;
	}

	public void setLastStatutDate(Date lastStatutDate) {
		this.lastStatutDate = lastStatutDate;
	}

	public LuOrderReservationStatutClient getLuOrderReservationStatut() throws FetchException {
		return luOrderReservationStatut;
	}

	public void setLuOrderReservationStatut(LuOrderReservationStatutClient luOrderReservationStatut) {
		this.luOrderReservationStatut = luOrderReservationStatut;
	}

	public OmOrderClient getOmOrder() throws FetchException {
		return omOrder;
	}

	/**
	 * Ignores the tag and returns the same order as getOmOrder().
	 */
	public OmOrderClient getOmOrder(ClientTag tag) throws FetchException {
		return getOmOrder();
	}

	public void setOmOrder(OmOrderClient omOrder) {
		this.omOrder = omOrder;
	}

	public Long getOrderReservationId() {
		return orderReservationId;
	}

	public void setOrderReservationId(Long orderReservationId) {
		this.orderReservationId = orderReservationId;
	}

	public Long getQuantity() {
		return quantity;
	}

	public void setQuantity(Long quantity) {
		this.quantity = quantity;
	}

	public String getSupplierReservationRef() {
		return supplierReservationRef;
	}

	public void setSupplierReservationRef(String supplierReservationRef) {
		this.supplierReservationRef = supplierReservationRef;
	}

	public Date getValidDate() {
		return validDate;
	}

	public void setValidDate(Date validDate) {
		this.validDate = validDate;
	}
}
