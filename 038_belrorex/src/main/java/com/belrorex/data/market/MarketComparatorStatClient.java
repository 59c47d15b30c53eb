/*
 * Bean for one comparator statistics row: a date, a click count and a cost, linked to a customer
 * account and a marcom drtf record. Values pass through setters and getters unchanged, and the key
 * follows the row id.
 */
package com.belrorex.data.market;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.service.exception.FetchException;

public class MarketComparatorStatClient extends AbstractClient {

	private Long comparatorStatId;
	private Date statDate;
	/**
	 * Long and Double wrappers, so an unset click count or cost is null rather than 0; no relation
	 * between them is computed here.
	 */
	private Long click;
	private Double cost;
	private CustAccountClient custAccount;
	private MarketMarcomDrtfClient marketMarcomDrtf;

	/**
	 * An id of 15 gives "15"; a null id defers to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return comparatorStatId == null ? volatileKey() : String.valueOf(comparatorStatId);
	}

	public Long getComparatorStatId() {
		return comparatorStatId;
	}

	public void setComparatorStatId(Long comparatorStatId) {
		this.comparatorStatId = comparatorStatId;
	}

	public Date getStatDate() {
		return statDate;
	}

	public void setStatDate(Date statDate) {
		this.statDate = statDate;
	}

	public Long getClick() {
		return click;
	}

	public void setClick(Long click) {
		this.click = click;
	}

	public Double getCost() {
		return cost;
	}

	public void setCost(Double cost) {
		this.cost = cost;
	}

	/**
	 * Both reference getters declare FetchException but only return the stored field, null until
	 * set.
	 */
	public CustAccountClient getCustAccount() throws FetchException {
		return custAccount;
	}

	public void setCustAccount(CustAccountClient custAccount) {
		this.custAccount = custAccount;
	}

	public MarketMarcomDrtfClient getMarketMarcomDrtf() throws FetchException {
		return marketMarcomDrtf;
	}

	public void setMarketMarcomDrtf(MarketMarcomDrtfClient marketMarcomDrtf) {
		this.marketMarcomDrtf = marketMarcomDrtf;
	}
}
