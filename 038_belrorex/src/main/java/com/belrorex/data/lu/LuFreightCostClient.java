/*
 * Holds a supplierId, orderValueMin and orderValueMax bounds and one freightCost, with no price
 * field. The Double values may be null and are stored without checks. The object is keyed by
 * freightCostId.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuFreightCostClient extends AbstractClient {

	private Long freightCostId;
	private Long supplierId;
	private Double orderValueMin;
	private Double orderValueMax;
	private Double freightCost;

	/**
	 * The key is freightCostId as text, so 14 gives "14". A null id defers to volatileKey().
	 */
	@Override
	public String getKey() {
		return freightCostId == null ? volatileKey() : String.valueOf(freightCostId);
	}

	public Long getFreightCostId() {
		return freightCostId;
	}

	public void setFreightCostId(Long freightCostId) {
		this.freightCostId = freightCostId;
	}

	public Long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(Long supplierId) {
		this.supplierId = supplierId;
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
}
