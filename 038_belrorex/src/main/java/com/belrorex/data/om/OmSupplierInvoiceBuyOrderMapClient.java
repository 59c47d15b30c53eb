/*
 * Joins one OmSupplierInvoiceClient to one OmBuyOrderClient and carries the exceptCost and
 * freightCost amounts for that pairing.
 */
package com.belrorex.data.om;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

/**
 * Links a supplier invoice to a purchase order it bills.
 */
public class OmSupplierInvoiceBuyOrderMapClient extends AbstractClient {

	private double exceptCost;
	/**
	 * Both amounts are primitive doubles that default to 0.0, and no code here ties them to the
	 * invoice-level exceptCost and freightNotax fields.
	 */
	private double freightCost;
	private OmBuyOrderClient omBuyOrder;
	private OmSupplierInvoiceClient omSupplierInvoice;
	private Long supplierInvoiceBuyOrderMapId;

	@Override
	public String getKey() {
		// The key comes from supplierInvoiceBuyOrderMapId, or from volatileKey() while that id is
		// null.
		return supplierInvoiceBuyOrderMapId == null ? volatileKey() : supplierInvoiceBuyOrderMapId.toString();
	}

	public double getExceptCost() {
		return exceptCost;
	}

	public void setExceptCost(double exceptCost) {
		this.exceptCost = exceptCost;
	}

	public double getFreightCost() {
		return freightCost;
	}

	public void setFreightCost(double freightCost) {
		this.freightCost = freightCost;
	}

	/**
	 * A plain field read that stays null until setOmBuyOrder is called.
	 */
	public OmBuyOrderClient getOmBuyOrder() throws FetchException {
		return omBuyOrder;
	}

	public void setOmBuyOrder(OmBuyOrderClient omBuyOrder) {
		this.omBuyOrder = omBuyOrder;
	}

	/**
	 * OmSupplierInvoiceClient.addOmSupplierInvoiceBuyOrderMap sets this when the map is added
	 * through it; otherwise it stays null until set.
	 */
	public OmSupplierInvoiceClient getOmSupplierInvoice() throws FetchException {
		return omSupplierInvoice;
	}

	public void setOmSupplierInvoice(OmSupplierInvoiceClient omSupplierInvoice) {
		this.omSupplierInvoice = omSupplierInvoice;
	}

	public Long getSupplierInvoiceBuyOrderMapId() {
		return supplierInvoiceBuyOrderMapId;
	}

	public void setSupplierInvoiceBuyOrderMapId(Long supplierInvoiceBuyOrderMapId) {
		this.supplierInvoiceBuyOrderMapId = supplierInvoiceBuyOrderMapId;
	}
}
