/*
 * Holds one line of an order cancellation: the cancelled quantity, a description, its creator and
 * date, and links to the parent cancellation, the customer order line and a buy order line.
 * OmOrderCancellationClient.addOmOrderCancellationDetail sets the parent link when the line is
 * added there; setOmOrderCancellation here only stores it. The buy order line setter also raises a
 * transient flag recording that the link was assigned.
 */
package com.belrorex.data.om;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.service.exception.FetchException;

/**
 * Line of an order cancellation.
 */
public class OmOrderCancellationDetailClient extends AbstractClient {

	private String description;
	private OmBuyOrderDetailClient omBuyOrderDetail;
	/**
	 * Transient, so Java serialization skips it, and a deserialized line reads false until
	 * setOmBuyOrderDetail is called again.
	 */
	private transient boolean omBuyOrderDetailFetched;
	private OmOrderCancellationClient omOrderCancellation;
	private OmOrderDetailClient omOrderDetail;
	/**
	 * A Long that may be null; nothing here checks it against the order line's quantity.
	 */
	private Long quantity;
	private EmpUserClient createdByEmp;
	private Date createdDate;
	private Long orderCancellationDetailId;

	@Override
	public String getKey() {
		// The key is the id's text once set, and volatileKey() before that.
		return orderCancellationDetailId == null ? volatileKey() : orderCancellationDetailId.toString();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public OmBuyOrderDetailClient getOmBuyOrderDetail() throws FetchException {
		return omBuyOrderDetail;
	}

	public void setOmBuyOrderDetail(OmBuyOrderDetailClient omBuyOrderDetail) {
		this.omBuyOrderDetail = omBuyOrderDetail;
		// Raised even for a null argument, so the flag means the link was assigned, possibly to
		// nothing.
		omBuyOrderDetailFetched = true;
	}

	public boolean isOmBuyOrderDetailFetched() {
		return omBuyOrderDetailFetched;
	}

	public OmOrderCancellationClient getOmOrderCancellation() throws FetchException {
		return omOrderCancellation;
	}

	public void setOmOrderCancellation(OmOrderCancellationClient omOrderCancellation) {
		this.omOrderCancellation = omOrderCancellation;
	}

	public OmOrderDetailClient getOmOrderDetail() throws FetchException {
		return omOrderDetail;
	}

	public void setOmOrderDetail(OmOrderDetailClient omOrderDetail) {
		this.omOrderDetail = omOrderDetail;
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

	public Long getOrderCancellationDetailId() {
		return orderCancellationDetailId;
	}

	public void setOrderCancellationDetailId(Long orderCancellationDetailId) {
		this.orderCancellationDetailId = orderCancellationDetailId;
	}
}
