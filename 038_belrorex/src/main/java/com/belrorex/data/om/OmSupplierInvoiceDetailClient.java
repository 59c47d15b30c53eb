/*
 * Represents one line of a supplier invoice. It holds the supplier-side product name, reference
 * and unit price, the matching local catalog product and purchase-order line, a quantity, an
 * eco-tax amount and a returned-goods flag. Besides the key, getTotalPrice is the only computed
 * value; it multiplies the unit price by the quantity.
 */
package com.belrorex.data.om;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.service.exception.FetchException;

/**
 * Line of a supplier invoice.
 */
public class OmSupplierInvoiceDetailClient extends AbstractClient {

	private CatProductLocalClient catProductLocal;
	/**
	 * A primitive double that defaults to 0.0, kept as its own field rather than folded into the
	 * unit price.
	 */
	private double ecotax;
	private Long lineSorting;
	/**
	 * Links the line to the purchase-order line it matches, and is null when not set.
	 */
	private OmBuyOrderDetailClient omBuyOrderDetail;
	private OmSupplierInvoiceClient omSupplierInvoice;
	/**
	 * A boxed Long; getTotalPrice treats null as a zero total rather than throwing.
	 */
	private Long productQty;
	/**
	 * A stored flag only; getTotalPrice does not change its sign or value when the flag is true.
	 */
	private boolean returnedGood;
	private String supplierInvoiceDetailRef;
	private String supplierProductName;
	private double supplierProductPrice;
	private String supplierProductRef;
	private Long supplierInvoiceDetailId;

	@Override
	public String getKey() {
		// The key is supplierInvoiceDetailId's text, or volatileKey() while the id is null.
		return supplierInvoiceDetailId == null ? volatileKey() : supplierInvoiceDetailId.toString();
	}

	public CatProductLocalClient getCatProductLocal() throws FetchException {
		return catProductLocal;
	}

	public void setCatProductLocal(CatProductLocalClient catProductLocal) {
		this.catProductLocal = catProductLocal;
	}

	public double getEcotax() {
		return ecotax;
	}

	public void setEcotax(double ecotax) {
		this.ecotax = ecotax;
	}

	public Long getLineSorting() {
		return lineSorting;
	}

	public void setLineSorting(Long lineSorting) {
		this.lineSorting = lineSorting;
	}

	public OmBuyOrderDetailClient getOmBuyOrderDetail() throws FetchException {
		return omBuyOrderDetail;
	}

	public void setOmBuyOrderDetail(OmBuyOrderDetailClient omBuyOrderDetail) {
		this.omBuyOrderDetail = omBuyOrderDetail;
	}

	public OmSupplierInvoiceClient getOmSupplierInvoice() throws FetchException {
		return omSupplierInvoice;
	}

	public void setOmSupplierInvoice(OmSupplierInvoiceClient omSupplierInvoice) {
		this.omSupplierInvoice = omSupplierInvoice;
	}

	public Long getProductQty() {
		return productQty;
	}

	public void setProductQty(Long productQty) {
		this.productQty = productQty;
	}

	public boolean isReturnedGood() {
		return returnedGood;
	}

	public void setReturnedGood(boolean returnedGood) {
		this.returnedGood = returnedGood;
	}

	public String getSupplierInvoiceDetailRef() {
		return supplierInvoiceDetailRef;
	}

	public void setSupplierInvoiceDetailRef(String supplierInvoiceDetailRef) {
		this.supplierInvoiceDetailRef = supplierInvoiceDetailRef;
	}

	public String getSupplierProductName() {
		return supplierProductName;
	}

	public void setSupplierProductName(String supplierProductName) {
		this.supplierProductName = supplierProductName;
	}

	public double getSupplierProductPrice() {
		return supplierProductPrice;
	}

	public void setSupplierProductPrice(double supplierProductPrice) {
		this.supplierProductPrice = supplierProductPrice;
	}

	public String getSupplierProductRef() {
		return supplierProductRef;
	}

	public void setSupplierProductRef(String supplierProductRef) {
		this.supplierProductRef = supplierProductRef;
	}

	public Long getSupplierInvoiceDetailId() {
		return supplierInvoiceDetailId;
	}

	public void setSupplierInvoiceDetailId(Long supplierInvoiceDetailId) {
		this.supplierInvoiceDetailId = supplierInvoiceDetailId;
	}

	/** Supplier price of the whole line, eco-tax apart. */
	public double getTotalPrice() {
		// A null quantity short-circuits to 0 before any unboxing, which avoids a
		// NullPointerException. Otherwise the long is widened to double, so a price of 12.5 with a
		// quantity of 4 gives 50.0, and a negative quantity gives a negative total.
		return productQty == null ? 0 : supplierProductPrice * productQty;
	}
}
