/*
 * Links a head product to one of its component products with a quantity, keyed by its own id.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatBundleClient extends AbstractClient {

	private Long bundleId;
	private CatProductClient component;
	private CatProductClient head;
	/**
	 * Boxed Integer, so a quantity that was never set is null rather than 0.
	 */
	private Integer qty;

	public Long getBundleId() {
		return bundleId;
	}

	public void setBundleId(Long bundleId) {
		this.bundleId = bundleId;
	}

	public CatProductClient getComponent() throws FetchException {
		return component;
	}

	public void setComponent(CatProductClient component) {
		this.component = component;
	}

	public CatProductClient getHead() throws FetchException {
		return head;
	}

	public void setHead(CatProductClient head) {
		this.head = head;
	}

	public Integer getQty() {
		return qty;
	}

	public void setQty(Integer qty) {
		this.qty = qty;
	}

	@Override
	public String getKey() {
		// The key is bundleId, or the volatile key until that id is set.
		return bundleId == null ? volatileKey() : bundleId.toString();
	}
}
