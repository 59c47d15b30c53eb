/*
 * Holds one line of a purchase order: the product, stock and tax, supplier and customer prices,
 * and a set of quantities covering ordered, confirmed, delivered, canceled and invoiced, plus
 * pending "new" values. The line links back to its OmBuyOrderClient and also to a customer order
 * and order line, and it keeps a list of OmDeliveryClient shipments. setOmBuyOrder copies the
 * order's id into buyOrderId at call time, so the link and the id agree only when they are set
 * through it. Every quantity is a nullable Long stored as given; nothing here derives one quantity
 * from another or checks them against each other.
 */
package com.belrorex.data.om;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.service.exception.FetchException;

/**
 * Line of a purchase order: one product, its quantities ordered, confirmed, delivered and invoiced.
 */
public class OmBuyOrderDetailClient extends AbstractClient {

	/**
	 * Null until the line is saved; getKey uses it from then on.
	 */
	private Long buyOrderDetailId;
	private CatProductLocalClient catProductLocal;
	private CatStockClient catStock;
	private CatTaxClient catTax;
	/**
	 * Plain flags that are set only by callers; setProductSupplierPrice and setEstimatedDelivery
	 * do not raise them.
	 */
	private boolean costModified;
	private boolean delivered;
	private Date estimatedDelivery;
	private boolean estimatedDeliveryModifed;
	/**
	 * The pending new* quantities are kept apart from quantityCanceled and quantityDelivered; no
	 * code here moves a new value into its matching field.
	 */
	private Long newQuantityCanceled;
	private Long newQuantityDelivered;
	private Long newQuantityLeft;
	private OmBuyOrderClient omBuyOrder;
	/**
	 * Starts as an empty ArrayList; shipments are not linked back automatically, since
	 * OmDeliveryClient.setOmBuyOrderDetail does not add to this list and this class does not call
	 * it.
	 */
	private List<OmDeliveryClient> omDeliverys = new ArrayList<OmDeliveryClient>();
	private OmOrderClient omOrder;
	private OmOrderDetailClient omOrderDetail;
	private Long orderLineSorting;
	private double paraFiscalTax;
	private double productCustomerPrice;
	private String productSupplierDescription;
	private double productSupplierPrice;
	private String productSupplierReference;
	/**
	 * Each quantity is a boxed Long that is null until set, so arithmetic that unboxes one before
	 * it is assigned throws NullPointerException.
	 */
	private Long quantityCanceled;
	private Long quantityCustomerInvoiced;
	private Long quantityDelivered;
	private Long quantityOrdered;
	/**
	 * The initial quantity and the initial supplier price are separate fields; setQuantityOrdered
	 * and setProductSupplierPrice do not copy into them.
	 */
	private Long quantityOrderedInitial;
	private Long quantitySupplierConfirmed;
	private Long quantitySupplierInvoiced;
	private String lastEdiMessage;
	private double productSupplierPriceInitial;
	/**
	 * A copy of omBuyOrder's id, taken when setOmBuyOrder is called.
	 */
	private Long buyOrderId;

	@Override
	public String getKey() {
		// For example, a saved line with id 15 is keyed "15", while an unsaved one uses
		// volatileKey().
		return buyOrderDetailId == null ? volatileKey() : buyOrderDetailId.toString();
	}

	public Long getBuyOrderDetailId() {
		return buyOrderDetailId;
	}

	public void setBuyOrderDetailId(Long buyOrderDetailId) {
		this.buyOrderDetailId = buyOrderDetailId;
	}

	/**
	 * Returns the field directly; the declared FetchException is not thrown by this body.
	 */
	public CatProductLocalClient getCatProductLocal() throws FetchException {
		return catProductLocal;
	}

	public void setCatProductLocal(CatProductLocalClient catProductLocal) {
		this.catProductLocal = catProductLocal;
	}

	public CatStockClient getCatStock() throws FetchException {
		return catStock;
	}

	public void setCatStock(CatStockClient catStock) {
		this.catStock = catStock;
	}

	public CatTaxClient getCatTax() throws FetchException {
		return catTax;
	}

	public void setCatTax(CatTaxClient catTax) {
		this.catTax = catTax;
	}

	public boolean isCostModified() {
		return costModified;
	}

	public void setCostModified(boolean costModified) {
		this.costModified = costModified;
	}

	public boolean isDelivered() {
		return delivered;
	}

	public void setDelivered(boolean delivered) {
		this.delivered = delivered;
	}

	public Date getEstimatedDelivery() {
		return estimatedDelivery;
	}

	public void setEstimatedDelivery(Date estimatedDelivery) {
		this.estimatedDelivery = estimatedDelivery;
	}

	public boolean isEstimatedDeliveryModifed() {
		return estimatedDeliveryModifed;
	}

	public void setEstimatedDeliveryModifed(boolean estimatedDeliveryModifed) {
		this.estimatedDeliveryModifed = estimatedDeliveryModifed;
	}

	public Long getNewQuantityCanceled() {
		return newQuantityCanceled;
	}

	public void setNewQuantityCanceled(Long newQuantityCanceled) {
		this.newQuantityCanceled = newQuantityCanceled;
	}

	public Long getNewQuantityDelivered() {
		return newQuantityDelivered;
	}

	public void setNewQuantityDelivered(Long newQuantityDelivered) {
		this.newQuantityDelivered = newQuantityDelivered;
	}

	public Long getNewQuantityLeft() {
		return newQuantityLeft;
	}

	public void setNewQuantityLeft(Long newQuantityLeft) {
		this.newQuantityLeft = newQuantityLeft;
	}

	public OmBuyOrderClient getOmBuyOrder() throws FetchException {
		return omBuyOrder;
	}

	public void setOmBuyOrder(OmBuyOrderClient omBuyOrder) {
		this.omBuyOrder = omBuyOrder;
		// The id is read at the moment of the call: linking to an unsaved order stores null, and
		// the line keeps that null even after the order gets id 12, until this setter or
		// setBuyOrderId is called again. The order's detail list is not updated here.
		buyOrderId = omBuyOrder == null ? null : omBuyOrder.getBuyOrderId();
	}

	/**
	 * Returns the live list, so changes made through it affect this line.
	 */
	public List<OmDeliveryClient> getOmDeliverys() throws FetchException {
		return omDeliverys;
	}

	public void setOmDeliverys(List<OmDeliveryClient> omDeliverys) {
		// Stores the caller's list itself, without copying it.
		this.omDeliverys = omDeliverys;
	}

	public OmOrderClient getOmOrder() throws FetchException {
		return omOrder;
	}

	public void setOmOrder(OmOrderClient omOrder) {
		// Unlike setOmBuyOrder, this setter keeps no separate id, so only the object link changes.
		this.omOrder = omOrder;
	}

	public OmOrderDetailClient getOmOrderDetail() throws FetchException {
		return omOrderDetail;
	}

	public void setOmOrderDetail(OmOrderDetailClient omOrderDetail) {
		this.omOrderDetail = omOrderDetail;
	}

	public Long getOrderLineSorting() {
		return orderLineSorting;
	}

	public void setOrderLineSorting(Long orderLineSorting) {
		this.orderLineSorting = orderLineSorting;
	}

	public double getParaFiscalTax() {
		return paraFiscalTax;
	}

	public void setParaFiscalTax(double paraFiscalTax) {
		this.paraFiscalTax = paraFiscalTax;
	}

	public double getProductCustomerPrice() {
		return productCustomerPrice;
	}

	public void setProductCustomerPrice(double productCustomerPrice) {
		this.productCustomerPrice = productCustomerPrice;
	}

	public String getProductSupplierDescription() {
		return productSupplierDescription;
	}

	public void setProductSupplierDescription(String productSupplierDescription) {
		this.productSupplierDescription = productSupplierDescription;
	}

	public double getProductSupplierPrice() {
		return productSupplierPrice;
	}

	public void setProductSupplierPrice(double productSupplierPrice) {
		this.productSupplierPrice = productSupplierPrice;
	}

	public String getProductSupplierReference() {
		return productSupplierReference;
	}

	public void setProductSupplierReference(String productSupplierReference) {
		this.productSupplierReference = productSupplierReference;
	}

	public Long getQuantityCanceled() {
		return quantityCanceled;
	}

	public void setQuantityCanceled(Long quantityCanceled) {
		this.quantityCanceled = quantityCanceled;
	}

	public Long getQuantityCustomerInvoiced() {
		return quantityCustomerInvoiced;
	}

	public void setQuantityCustomerInvoiced(Long quantityCustomerInvoiced) {
		this.quantityCustomerInvoiced = quantityCustomerInvoiced;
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

	public Long getQuantityOrderedInitial() {
		return quantityOrderedInitial;
	}

	public void setQuantityOrderedInitial(Long quantityOrderedInitial) {
		this.quantityOrderedInitial = quantityOrderedInitial;
	}

	public Long getQuantitySupplierConfirmed() {
		return quantitySupplierConfirmed;
	}

	public void setQuantitySupplierConfirmed(Long quantitySupplierConfirmed) {
		this.quantitySupplierConfirmed = quantitySupplierConfirmed;
	}

	public Long getQuantitySupplierInvoiced() {
		return quantitySupplierInvoiced;
	}

	public void setQuantitySupplierInvoiced(Long quantitySupplierInvoiced) {
		this.quantitySupplierInvoiced = quantitySupplierInvoiced;
	}

	public String getLastEdiMessage() {
		return lastEdiMessage;
	}

	public void setLastEdiMessage(String lastEdiMessage) {
		this.lastEdiMessage = lastEdiMessage;
	}

	public double getProductSupplierPriceInitial() {
		return productSupplierPriceInitial;
	}

	public void setProductSupplierPriceInitial(double productSupplierPriceInitial) {
		this.productSupplierPriceInitial = productSupplierPriceInitial;
	}

	/** Id of omBuyOrder, kept with it; the column that queries filter on. */
	public Long getBuyOrderId() {
		return buyOrderId;
	}

	public void setBuyOrderId(Long buyOrderId) {
		// Writes the id alone; omBuyOrder is left as it is, so the two can disagree if only one of
		// them is changed.
		this.buyOrderId = buyOrderId;
	}
}
