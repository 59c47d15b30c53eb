package com.belrorex.data.om;

/**
 * Key of a stored payment map: the order and the payment it links.
 */
public class OmPaymentMapId {

	private Long orderId;
	private Long paymentReceivedId;

	public OmPaymentMapId(Long orderId, Long paymentReceivedId) {
		this.orderId = orderId;
		this.paymentReceivedId = paymentReceivedId;
	}

	public Long getOrderId() {
		return orderId;
	}

	public Long getPaymentReceivedId() {
		return paymentReceivedId;
	}
}
