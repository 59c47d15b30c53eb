/*
 * Ties a customer account to a catalog tree node and a manufacturer, with a last bought date, a
 * numeric parc value and a reoccurring period lookup. The key is parcId as text, or volatileKey()
 * while parcId is null. The other members store and return their fields unchanged.
 */
package com.belrorex.data.cust;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.lu.LuReoccurPeriodClient;
import com.belrorex.service.exception.FetchException;

public class CustParcClient extends AbstractClient {

	private Long parcId;
	private CustAccountClient custAccount;
	private CatBasicTreeClient catBasicTree;
	private CatManufacturerClient catManufacturer;
	/**
	 * The Date reference given to the setter is kept and returned as is, so later changes to that
	 * object show through getLastBoughtDate().
	 */
	private Date lastBoughtDate;
	/**
	 * Distinct from parcId: this value never enters getKey, and as a boxed Long it may be null,
	 * which throws NullPointerException if unboxed to a long.
	 */
	private Long parc;
	private LuReoccurPeriodClient luReoccurPeriod;

	@Override
	public String getKey() {
		return parcId == null ? volatileKey() : String.valueOf(parcId);
	}

	public Long getParcId() {
		return parcId;
	}

	public void setParcId(Long parcId) {
		this.parcId = parcId;
	}

	public CustAccountClient getCustAccount() throws FetchException {
		return custAccount;
	}

	public void setCustAccount(CustAccountClient custAccount) {
		this.custAccount = custAccount;
	}

	public CatBasicTreeClient getCatBasicTree() throws FetchException {
		return catBasicTree;
	}

	public void setCatBasicTree(CatBasicTreeClient catBasicTree) {
		this.catBasicTree = catBasicTree;
	}

	public CatManufacturerClient getCatManufacturer() throws FetchException {
		return catManufacturer;
	}

	public void setCatManufacturer(CatManufacturerClient catManufacturer) {
		this.catManufacturer = catManufacturer;
	}

	public Date getLastBoughtDate() {
		return lastBoughtDate;
	}

	public void setLastBoughtDate(Date lastBoughtDate) {
		this.lastBoughtDate = lastBoughtDate;
	}

	public Long getParc() {
		return parc;
	}

	public void setParc(Long parc) {
		this.parc = parc;
	}

	public LuReoccurPeriodClient getLuReoccurPeriod() throws FetchException {
		return luReoccurPeriod;
	}

	public void setLuReoccurPeriod(LuReoccurPeriodClient luReoccurPeriod) {
		this.luReoccurPeriod = luReoccurPeriod;
	}
}
