/*
 * Holds orderValueMin and orderValueMax bounds plus a freightCost and a freightPrice. All four are
 * boxed Doubles that may be null, and nothing in this class relates the bounds or the amounts. The
 * object is keyed by freightId.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuFreightClient extends AbstractClient {

	private Long freightId;
	private Double orderValueMin;
	private Double orderValueMax;
	private Double freightCost;
	private Double freightPrice;

	/**
	 * A freightId of 11 gives the key "11". An unset id falls back to volatileKey().
	 */
	@Override
	public String getKey() {
		return freightId == null ? volatileKey() : String.valueOf(freightId);
	}

	public Long getFreightId() {
		return freightId;
	}

	public void setFreightId(Long freightId) {
		this.freightId = freightId;
	}

	public Double getOrderValueMin() {
		return orderValueMin;
	}

	public void setOrderValueMin(Double orderValueMin) {
		this.orderValueMin = orderValueMin;
	}

	public Double getOrderValueMax() {
		return orderValueMax;
	}

	public void setOrderValueMax(Double orderValueMax) {
		this.orderValueMax = orderValueMax;
	}

	public Double getFreightCost() {
		return freightCost;
	}

	public void setFreightCost(Double freightCost) {
		this.freightCost = freightCost;
	}

	public Double getFreightPrice() {
		return freightPrice;
	}

	public void setFreightPrice(Double freightPrice) {
		this.freightPrice = freightPrice;
	}
}
