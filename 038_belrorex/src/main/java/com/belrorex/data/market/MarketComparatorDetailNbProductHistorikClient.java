/*
 * Bean for one history entry that records a product count against a comparator detail, with a
 * creation date. The fields are filled through setters and read back unchanged; the key comes from
 * the entry's own id.
 */
package com.belrorex.data.market;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class MarketComparatorDetailNbProductHistorikClient extends AbstractClient {

	private Long comparatorDetailNbProductHistorikId;
	private MarketComparatorDetailClient marketComparatorDetail;
	/**
	 * Null until set, so an unset count differs from a count of 0.
	 */
	private Long nbProduct;
	/**
	 * The setter keeps the caller's Date object itself, so later changes to that object show
	 * through this getter.
	 */
	private Date createdDate;

	/**
	 * An id of 88 gives "88"; a null id falls back to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return comparatorDetailNbProductHistorikId == null ? volatileKey() : String.valueOf(comparatorDetailNbProductHistorikId);
	}

	public Long getComparatorDetailNbProductHistorikId() {
		return comparatorDetailNbProductHistorikId;
	}

	public void setComparatorDetailNbProductHistorikId(Long comparatorDetailNbProductHistorikId) {
		this.comparatorDetailNbProductHistorikId = comparatorDetailNbProductHistorikId;
	}

	/**
	 * Declares FetchException yet only returns the stored reference, null until it is set.
	 */
	public MarketComparatorDetailClient getMarketComparatorDetail() throws FetchException {
		return marketComparatorDetail;
	}

	public void setMarketComparatorDetail(MarketComparatorDetailClient marketComparatorDetail) {
		this.marketComparatorDetail = marketComparatorDetail;
	}

	public Long getNbProduct() {
		return nbProduct;
	}

	public void setNbProduct(Long nbProduct) {
		this.nbProduct = nbProduct;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
}
