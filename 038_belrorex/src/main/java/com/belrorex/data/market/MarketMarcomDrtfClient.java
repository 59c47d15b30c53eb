/*
 * Bean for one marcom drtf record, whose id is a String rather than a number. Besides its name,
 * description and old drtf value, it links to a group, an event, a media, a source and a customer
 * account, and it can hold both a parent drtf of its own type and a list of drtfs. No code here
 * keeps the parent and the list consistent; each is set on its own.
 */
package com.belrorex.data.market;

import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.service.exception.FetchException;

public class MarketMarcomDrtfClient extends AbstractClient {

	/**
	 * A String id, so String.valueOf in getKey hands back the same text unchanged.
	 */
	private String marcomDrtfId;
	private String name;
	private String description;
	private String oldDrtf;
	private MarketMarcomDrtfGroupClient marketMarcomDrtfGroup;
	private MarketMarcomEventClient marketMarcomEvent;
	private MarketMediaClient marketMedia;
	private MarketSourceClient marketSource;
	private CustAccountClient custAccount;
	/**
	 * Points to another record of this same type; nothing here stops it from referring to this
	 * instance itself.
	 */
	private MarketMarcomDrtfClient marketMarcomDrtf;
	/**
	 * Being transient, the list is left out of default Java serialization, unlike the single
	 * reference above.
	 */
	private transient List<MarketMarcomDrtfClient> marketMarcomDrtfs;

	/**
	 * An id of "A12" gives the key "A12"; only a null id falls back to volatileKey().
	 */
	@Override
	public String getKey() {
		return marcomDrtfId == null ? volatileKey() : String.valueOf(marcomDrtfId);
	}

	public String getMarcomDrtfId() {
		return marcomDrtfId;
	}

	public void setMarcomDrtfId(String marcomDrtfId) {
		this.marcomDrtfId = marcomDrtfId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOldDrtf() {
		return oldDrtf;
	}

	public void setOldDrtf(String oldDrtf) {
		this.oldDrtf = oldDrtf;
	}

	/**
	 * All reference getters here declare FetchException but only return the stored field, null
	 * until set.
	 */
	public MarketMarcomDrtfGroupClient getMarketMarcomDrtfGroup() throws FetchException {
		return marketMarcomDrtfGroup;
	}

	public void setMarketMarcomDrtfGroup(MarketMarcomDrtfGroupClient marketMarcomDrtfGroup) {
		this.marketMarcomDrtfGroup = marketMarcomDrtfGroup;
	}

	public MarketMarcomEventClient getMarketMarcomEvent() throws FetchException {
		return marketMarcomEvent;
	}

	public void setMarketMarcomEvent(MarketMarcomEventClient marketMarcomEvent) {
		this.marketMarcomEvent = marketMarcomEvent;
	}

	public MarketMediaClient getMarketMedia() throws FetchException {
		return marketMedia;
	}

	public void setMarketMedia(MarketMediaClient marketMedia) {
		this.marketMedia = marketMedia;
	}

	public MarketSourceClient getMarketSource() throws FetchException {
		return marketSource;
	}

	public void setMarketSource(MarketSourceClient marketSource) {
		this.marketSource = marketSource;
	}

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

	/**
	 * Returns the stored list object itself, so a caller that changes it changes this record's
	 * list.
	 */
	public List<MarketMarcomDrtfClient> getMarketMarcomDrtfs() throws FetchException {
		return marketMarcomDrtfs;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, and sets no parent link on its
	 * elements.
	 */
	public void setMarketMarcomDrtfs(List<MarketMarcomDrtfClient> marketMarcomDrtfs) {
		this.marketMarcomDrtfs = marketMarcomDrtfs;
	}
}
