/*
 * Holds one link between a received payment and an order, with the amount applied and a creation
 * date. getId builds a key from the ids of both linked objects, but only once the link has its own
 * paymentMapId; isIdFetched reports that same condition.
 */
package com.belrorex.data.om;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

/**
 * Links a received payment to an order, with the amount it covers.
 */
public class OmPaymentMapClient extends AbstractClient {

	private Double amountUsed;
	private Date createdDate;
	private OmOrderClient omOrder;
	/**
	 * Transient, and set by setOmOrder even for null, so it records only that the setter ran since
	 * construction or deserialization.
	 */
	private transient boolean omOrderFetched;
	private OmPaymentReceivedClient omPaymentReceived;
	private Long paymentMapId;

	@Override
	public String getKey() {
		return paymentMapId == null ? volatileKey() : paymentMapId.toString();
	}

	public Double getAmountUsed() {
		return amountUsed;
	}

	public void setAmountUsed(Double amountUsed) {
		this.amountUsed = amountUsed;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public OmOrderClient getOmOrder() throws FetchException {
		return omOrder;
	}

	public void setOmOrder(OmOrderClient omOrder) {
		this.omOrder = omOrder;
		omOrderFetched = true;
	}

	public boolean isOmOrderFetched() {
		return omOrderFetched;
	}

	public OmPaymentReceivedClient getOmPaymentReceived() throws FetchException {
		return omPaymentReceived;
	}

	public void setOmPaymentReceived(OmPaymentReceivedClient omPaymentReceived) {
		this.omPaymentReceived = omPaymentReceived;
	}

	public Long getPaymentMapId() {
		return paymentMapId;
	}

	public void setPaymentMapId(Long paymentMapId) {
		this.paymentMapId = paymentMapId;
	}

	/** The stored link's order and payment ids; null until the link is saved. */
	public OmPaymentMapId getId() {
		if (paymentMapId == null)
			return null;
		// Builds a new OmPaymentMapId on each call, and either part is null when its link is
		// missing; e.g. a saved map with no order and payment 17 gives (null, 17). OmPaymentMapId
		// does not override equals, so compare its getters, not the objects.
		return new OmPaymentMapId(omOrder == null ? null : omOrder.getOrderId(), omPaymentReceived == null ? null : omPaymentReceived.getPaymentReceivedId());
	}

	public boolean isIdFetched() {
		return paymentMapId != null;
	}
}
