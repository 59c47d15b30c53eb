/*
 * Holds one line of a customer quotation or order: product, VAT tax, line type, three quantities,
 * buy and customer prices, a sort position and flags. It also links to its order, to the quotation
 * line it came from and to the buy order lines placed for it. Accessors store and return fields
 * without checks. Two methods derive values from the stored prices: a margin rate from the
 * customer and buy prices, and a line total from the customer price and the quantity.
 */
package com.belrorex.data.om;

import java.util.ArrayList;
import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.data.lu.LuLineTypeClient;
import com.belrorex.service.exception.FetchException;

/**
 * Line of a customer quotation or order.
 */
public class OmOrderDetailClient extends AbstractClient {

	private boolean allBought;
	private double buyPrice;
	private CatProductLocalClient catProductLocal;
	private CatTaxClient catTaxVat;
	private double customerCommitedPrice;
	private double customerPrice;
	private String description;
	private boolean download;
	private LuLineTypeClient luLineType;
	/**
	 * Starts as an empty list, and setOmBuyOrderDetails swaps in the caller's list. Unlike the
	 * order's lists, no fetched flag is kept for this one.
	 */
	private List<OmBuyOrderDetailClient> omBuyOrderDetails = new ArrayList<OmBuyOrderDetailClient>();
	private OmOrderClient omOrder;
	private OmQuoteDetailClient omQuoteDetail;
	private Long orderDetailId;
	private Long orderLineSorting;
	private double productPrice;
	/**
	 * Each quantity is a Long that may be null. Only quantity feeds getTotalPrice; quantityOrdered
	 * and quantityDelivered play no part in it.
	 */
	private Long quantity;
	private Long quantityDelivered;
	private Long quantityOrdered;
	private boolean selected;

	@Override
	public String getKey() {
		// The key is the orderDetailId text once set, and volatileKey() before that.
		return orderDetailId == null ? volatileKey() : orderDetailId.toString();
	}

	public boolean isAllBought() {
		return allBought;
	}

	public void setAllBought(boolean allBought) {
		this.allBought = allBought;
	}

	public double getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(double buyPrice) {
		this.buyPrice = buyPrice;
	}

	public CatProductLocalClient getCatProductLocal() throws FetchException {
		return catProductLocal;
	}

	public void setCatProductLocal(CatProductLocalClient catProductLocal) {
		this.catProductLocal = catProductLocal;
	}

	public CatTaxClient getCatTaxVat() throws FetchException {
		return catTaxVat;
	}

	public void setCatTaxVat(CatTaxClient catTaxVat) {
		this.catTaxVat = catTaxVat;
	}

	public double getCustomerCommitedPrice() {
		return customerCommitedPrice;
	}

	public void setCustomerCommitedPrice(double customerCommitedPrice) {
		this.customerCommitedPrice = customerCommitedPrice;
	}

	public double getCustomerPrice() {
		return customerPrice;
	}

	public void setCustomerPrice(double customerPrice) {
		this.customerPrice = customerPrice;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public LuLineTypeClient getLuLineType() throws FetchException {
		return luLineType;
	}

	public void setLuLineType(LuLineTypeClient luLineType) {
		this.luLineType = luLineType;
	}

	public List<OmBuyOrderDetailClient> getOmBuyOrderDetails() throws FetchException {
		return omBuyOrderDetails;
	}

	public void setOmBuyOrderDetails(List<OmBuyOrderDetailClient> omBuyOrderDetails) {
		this.omBuyOrderDetails = omBuyOrderDetails;
	}

	public void removeOmBuyOrderDetail(OmBuyOrderDetailClient omBuyOrderDetail) throws FetchException {
		// Removes the first equal element from the live list, so removing inside a for-each over
		// getOmBuyOrderDetails() can throw ConcurrentModificationException.
		getOmBuyOrderDetails().remove(omBuyOrderDetail);
	}

	public OmOrderClient getOmOrder() throws FetchException {
		return omOrder;
	}

	public void setOmOrder(OmOrderClient omOrder) {
		this.omOrder = omOrder;
	}

	public OmQuoteDetailClient getOmQuoteDetail() throws FetchException {
		return omQuoteDetail;
	}

	public void setOmQuoteDetail(OmQuoteDetailClient omQuoteDetail) {
		this.omQuoteDetail = omQuoteDetail;
	}

	public Long getOrderDetailId() {
		return orderDetailId;
	}

	public void setOrderDetailId(Long orderDetailId) {
		this.orderDetailId = orderDetailId;
	}

	public Long getOrderLineSorting() {
		return orderLineSorting;
	}

	public void setOrderLineSorting(Long orderLineSorting) {
		this.orderLineSorting = orderLineSorting;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public Long getQuantity() {
		return quantity;
	}

	public void setQuantity(Long quantity) {
		this.quantity = quantity;
	}

	public Long getQuantityDelivered() {
		return quantityDelivered;
	}

	public void setQuantityDelivered(Long quantityDelivered) {
		this.quantityDelivered = quantityDelivered;
	}

	public Long getQuantityOrdered() {
		return quantityOrdered;
	}

	public void setQuantityOrdered(Long quantityOrdered) {
		this.quantityOrdered = quantityOrdered;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Margin rate of the line: (customer price - buy price) / customer price; 0 without a price. */
	public double getMargin() {
		// The exact comparison with 0 guards the division. Double division by zero throws no
		// exception but returns NaN or an infinity, and that value would spread through any sum
		// built on it.
		if (customerPrice == 0)
			return 0;
		// Customer price 100 with buy price 80 gives 0.2, while buy price 120 gives -0.2, so a
		// loss shows as a negative rate. Both are unit prices, so the quantity does not change the
		// rate.
		return (customerPrice - buyPrice) / customerPrice;
	}

	/** Customer price of the whole line. */
	public double getTotalPrice() {
		// A null quantity gives 0; price 25.0 with quantity 3 gives 75.0. Neither buyPrice nor
		// productPrice is used.
		return quantity == null ? 0 : customerPrice * quantity;
	}
}
