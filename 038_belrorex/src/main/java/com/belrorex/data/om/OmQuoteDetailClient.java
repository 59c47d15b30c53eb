/*
 * Represents one line of a quote: a local catalog product, its quantity, its current and previous
 * cost, a sort position, a competitor's name, price and description, and the owning OmQuoteClient.
 * Apart from the key, the class has only plain accessors.
 */
package com.belrorex.data.om;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.service.exception.FetchException;

/**
 * Line of a manufacturer quotation.
 */
public class OmQuoteDetailClient extends AbstractClient {

	private CatProductLocalClient catProductLocal;
	private String competitionDescription;
	private String competitionName;
	private double competitionPrice;
	/**
	 * A back-reference to the owning quote; OmQuoteClient.addOmQuoteDetail sets it, while direct
	 * edits to the list leave it untouched.
	 */
	private OmQuoteClient omQuote;
	/**
	 * Boxed, so a line with no sort position reads null; nothing in this class sorts by it.
	 */
	private Long orderLineSorting;
	private double productCost;
	/**
	 * Kept beside productCost so that both the old and the new cost stay available; neither value
	 * is updated from the other here.
	 */
	private double productOldCost;
	/**
	 * A boxed Long, so a missing quantity is null, and unboxing it in arithmetic would throw
	 * NullPointerException.
	 */
	private Long quantity;
	private Long quoteDetailId;

	@Override
	public String getKey() {
		// The key comes from quoteDetailId, so 9 gives "9"; otherwise it is volatileKey().
		return quoteDetailId == null ? volatileKey() : quoteDetailId.toString();
	}

	public CatProductLocalClient getCatProductLocal() throws FetchException {
		return catProductLocal;
	}

	public void setCatProductLocal(CatProductLocalClient catProductLocal) {
		this.catProductLocal = catProductLocal;
	}

	public String getCompetitionDescription() {
		return competitionDescription;
	}

	public void setCompetitionDescription(String competitionDescription) {
		this.competitionDescription = competitionDescription;
	}

	public String getCompetitionName() {
		return competitionName;
	}

	public void setCompetitionName(String competitionName) {
		this.competitionName = competitionName;
	}

	public double getCompetitionPrice() {
		return competitionPrice;
	}

	public void setCompetitionPrice(double competitionPrice) {
		this.competitionPrice = competitionPrice;
	}

	public OmQuoteClient getOmQuote() throws FetchException {
		return omQuote;
	}

	public void setOmQuote(OmQuoteClient omQuote) {
		this.omQuote = omQuote;
	}

	public Long getOrderLineSorting() {
		return orderLineSorting;
	}

	public void setOrderLineSorting(Long orderLineSorting) {
		this.orderLineSorting = orderLineSorting;
	}

	public double getProductCost() {
		return productCost;
	}

	public void setProductCost(double productCost) {
		this.productCost = productCost;
	}

	public double getProductOldCost() {
		return productOldCost;
	}

	public void setProductOldCost(double productOldCost) {
		this.productOldCost = productOldCost;
	}

	public Long getQuantity() {
		return quantity;
	}

	public void setQuantity(Long quantity) {
		this.quantity = quantity;
	}

	public Long getQuoteDetailId() {
		return quoteDetailId;
	}

	public void setQuoteDetailId(Long quoteDetailId) {
		this.quoteDetailId = quoteDetailId;
	}
}
