/*
 * Holds one line of a goods return: the returned and ordered quantities, an error-source entry, a
 * description, an opened-product flag, the creating user, and links to the sale order line, the
 * buy order line and the parent return. The parent link is set by the return's
 * addOmOrderReturnDetail or by setOmOrderReturn directly. Only the buy order line setter does more
 * than store its value, since it also marks that link as fetched.
 */
package com.belrorex.data.om;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuOrderReturnErrorSourceClient;
import com.belrorex.service.exception.FetchException;

/**
 * Line of an order return.
 */
public class OmOrderReturnDetailClient extends AbstractClient {

	private String description;
	private LuOrderReturnErrorSourceClient luOrderReturnErrorSource;
	private OmBuyOrderDetailClient omBuyOrderDetail;
	/**
	 * Transient: lost on Java serialization, so a deserialized line reports the buy order line as
	 * not fetched.
	 */
	private transient boolean omBuyOrderDetailFetched;
	private OmOrderDetailClient omOrderDetail;
	private OmOrderReturnClient omOrderReturn;
	private boolean productOpen;
	/**
	 * quantity and quantityOrdered are separate boxed values; nothing here compares them or keeps
	 * quantity at or below quantityOrdered.
	 */
	private Long quantity;
	private EmpUserClient createdByEmp;
	private Date createdDate;
	private Long quantityOrdered;
	private Long orderReturnDetailId;

	@Override
	public String getKey() {
		// Uses volatileKey() from the base class until orderReturnDetailId is set, then the id's
		// text.
		return orderReturnDetailId == null ? volatileKey() : orderReturnDetailId.toString();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public LuOrderReturnErrorSourceClient getLuOrderReturnErrorSource() throws FetchException {
		return luOrderReturnErrorSource;
	}

	public void setLuOrderReturnErrorSource(LuOrderReturnErrorSourceClient luOrderReturnErrorSource) {
		this.luOrderReturnErrorSource = luOrderReturnErrorSource;
	}

	public OmBuyOrderDetailClient getOmBuyOrderDetail() throws FetchException {
		return omBuyOrderDetail;
	}

	public void setOmBuyOrderDetail(OmBuyOrderDetailClient omBuyOrderDetail) {
		this.omBuyOrderDetail = omBuyOrderDetail;
		// Raised even when the argument is null, so the flag records that the setter ran, not that
		// a buy order line exists.
		omBuyOrderDetailFetched = true;
	}

	public boolean isOmBuyOrderDetailFetched() {
		return omBuyOrderDetailFetched;
	}

	public OmOrderDetailClient getOmOrderDetail() throws FetchException {
		return omOrderDetail;
	}

	public void setOmOrderDetail(OmOrderDetailClient omOrderDetail) {
		this.omOrderDetail = omOrderDetail;
	}

	public OmOrderReturnClient getOmOrderReturn() throws FetchException {
		return omOrderReturn;
	}

	/**
	 * Stores only this side; it does not add the line to the return's detail list.
	 */
	public void setOmOrderReturn(OmOrderReturnClient omOrderReturn) {
		this.omOrderReturn = omOrderReturn;
	}

	public boolean isProductOpen() {
		return productOpen;
	}

	public void setProductOpen(boolean productOpen) {
		this.productOpen = productOpen;
	}

	public Long getQuantity() {
		return quantity;
	}

	public void setQuantity(Long quantity) {
		this.quantity = quantity;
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

	public Long getQuantityOrdered() {
		return quantityOrdered;
	}

	public void setQuantityOrdered(Long quantityOrdered) {
		this.quantityOrdered = quantityOrdered;
	}

	public Long getOrderReturnDetailId() {
		return orderReturnDetailId;
	}

	public void setOrderReturnDetailId(Long orderReturnDetailId) {
		this.orderReturnDetailId = orderReturnDetailId;
	}
}
