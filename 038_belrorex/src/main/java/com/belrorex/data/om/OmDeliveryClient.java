/*
 * Holds one shipment of a purchase order line: the carrier and tracking data, the ship and
 * delivery dates, the shipped and delivered quantities, and a link to its OmBuyOrderDetailClient.
 * The key is deliveryId once set, and the inherited volatileKey() before that. Every member is
 * plain field access, with no validation or derived value.
 */
package com.belrorex.data.om;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;

/**
 * A shipment of a purchase order line by the supplier.
 */
public class OmDeliveryClient extends AbstractClient {

	private String carrierTrackingNumber;
	private String supplierTrackingNumber;
	private String trackingUrl;
	private String carrierName;
	private Date dateDelivered;
	private Date dateShipped;
	/**
	 * Both counts are nullable Longs stored as given; nothing here checks that the delivered count
	 * stays at or below the shipped count.
	 */
	private Long quantityDelivered;
	private Long quantityShipped;
	private Long deliveryId;
	private OmBuyOrderDetailClient omBuyOrderDetail;

	@Override
	public String getKey() {
		// For example, a delivery with id 3 is keyed "3", while an unsaved one uses volatileKey().
		return deliveryId == null ? volatileKey() : deliveryId.toString();
	}

	public String getCarrierTrackingNumber() {
		return carrierTrackingNumber;
	}

	public void setCarrierTrackingNumber(String carrierTrackingNumber) {
		this.carrierTrackingNumber = carrierTrackingNumber;
	}

	public String getSupplierTrackingNumber() {
		return supplierTrackingNumber;
	}

	public void setSupplierTrackingNumber(String supplierTrackingNumber) {
		this.supplierTrackingNumber = supplierTrackingNumber;
	}

	public String getTrackingUrl() {
		return trackingUrl;
	}

	public void setTrackingUrl(String trackingUrl) {
		this.trackingUrl = trackingUrl;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public Date getDateDelivered() {
		return dateDelivered;
	}

	public void setDateDelivered(Date dateDelivered) {
		this.dateDelivered = dateDelivered;
	}

	public Date getDateShipped() {
		return dateShipped;
	}

	public void setDateShipped(Date dateShipped) {
		this.dateShipped = dateShipped;
	}

	public Long getQuantityDelivered() {
		return quantityDelivered;
	}

	public void setQuantityDelivered(Long quantityDelivered) {
		this.quantityDelivered = quantityDelivered;
	}

	public Long getQuantityShipped() {
		return quantityShipped;
	}

	public void setQuantityShipped(Long quantityShipped) {
		this.quantityShipped = quantityShipped;
	}

	public Long getDeliveryId() {
		return deliveryId;
	}

	public void setDeliveryId(Long deliveryId) {
		this.deliveryId = deliveryId;
	}

	/**
	 * Unlike the getters on the other classes here, this one declares no FetchException.
	 */
	public OmBuyOrderDetailClient getOmBuyOrderDetail() {
		return omBuyOrderDetail;
	}

	public void setOmBuyOrderDetail(OmBuyOrderDetailClient omBuyOrderDetail) {
		// Sets only this side of the link; the detail's omDeliverys list is not touched, so
		// callers must add the delivery there themselves if the line should list it.
		this.omBuyOrderDetail = omBuyOrderDetail;
	}
}
