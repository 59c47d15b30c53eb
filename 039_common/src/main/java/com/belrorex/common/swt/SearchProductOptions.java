package com.belrorex.common.swt;

import java.util.Observable;

/**
 * Search options of the product searches, changed by views and tool bar toggles; every change is
 * sent to the observers (the search widgets) with the options as argument. A null value is one
 * not set yet.
 */
public class SearchProductOptions extends Observable {

	private String order;
	private Boolean desc;
	private Boolean pushOnly;
	private Boolean stockOnly;

	public String getOrder() {
		return order;
	}

	public Boolean getDesc() {
		return desc;
	}

	/** Sorts on the criterion, descending or not. */
	public void setOrder(String order, boolean desc) {
		this.order = order;
		this.desc = desc;
		changed();
	}

	public Boolean getPushOnly() {
		return pushOnly;
	}

	public void setPushOnly(boolean pushOnly) {
		this.pushOnly = pushOnly;
		changed();
	}

	public Boolean getStockOnly() {
		return stockOnly;
	}

	public void setStockOnly(boolean stockOnly) {
		this.stockOnly = stockOnly;
		changed();
	}

	private void changed() {
		setChanged();
		notifyObservers(this);
	}
}
