/*
 * Holds one stock record as a plain bean on top of AbstractClient: each field has a getter and a
 * setter, and none of them checks, converts or derives a value. The record links to a product and
 * a supplier through CatProductClient and CatSupplierClient references. Beside those links it
 * carries costs, prices, promotion dates, taxes and availability. getKey is the one method with
 * logic: it turns stockId into the record's key, or falls back to the inherited volatileKey()
 * while no id is set.
 */
package com.belrorex.data.cat;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatStockClient extends AbstractClient {

	/**
	 * Sole input to getKey: while it is null the record has no id-based key, so setting it changes
	 * what getKey returns, from the volatile key to "42" once 42 is set.
	 */
	private Long stockId;
	/**
	 * Stored as a direct object reference; setCatProduct and setCatSupplier replace it without any
	 * check, and null is accepted.
	 */
	private CatProductClient catProduct;
	private CatSupplierClient catSupplier;
	private Date changedCostDate;
	/**
	 * The money and tax amounts are boxed Double values, so each reads as null when unset, unlike
	 * the boolean flags below, which start as false.
	 */
	private Double cost;
	private String description;
	private Double ecoTax;
	private Date lastImportDate;
	private Double newCost;
	private Double oldCost;
	private String promoCode;
	private Date promoEndDate;
	private Double promoPrice;
	private Date promoStartDate;
	private Double publicCost;
	private Double publicPrice;
	/**
	 * Boxed Long, so an unset quantity reads as null rather than 0.
	 */
	private Long quantityAvail;
	private Date reOrderDate;
	private Double sacemTax;
	private Double standardCost;
	private Integer status;
	private String supplierCategory;
	private String supplierRef;
	/**
	 * Primitive booleans: they cannot be null and read false until a setter is called, so an unset
	 * flag and an explicit false look the same.
	 */
	private boolean ecoTaxIncludedInNewCost;
	private boolean endOfLife;
	private boolean reliable;
	private boolean sacemTaxIncludedInNewCost;
	private boolean sellable;
	private boolean downLoad;

	public Long getStockId() {
		return stockId;
	}

	public void setStockId(Long stockId) {
		this.stockId = stockId;
	}

	/**
	 * Declares FetchException but only returns the stored reference; callers still have to handle
	 * the checked exception.
	 */
	public CatProductClient getCatProduct() throws FetchException {
		return catProduct;
	}

	public void setCatProduct(CatProductClient catProduct) {
		this.catProduct = catProduct;
	}

	public CatSupplierClient getCatSupplier() throws FetchException {
		return catSupplier;
	}

	public void setCatSupplier(CatSupplierClient catSupplier) {
		this.catSupplier = catSupplier;
	}

	public Date getChangedCostDate() {
		return changedCostDate;
	}

	public void setChangedCostDate(Date changedCostDate) {
		this.changedCostDate = changedCostDate;
	}

	public Double getCost() {
		return cost;
	}

	public void setCost(Double cost) {
		this.cost = cost;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getEcoTax() {
		return ecoTax;
	}

	public void setEcoTax(Double ecoTax) {
		this.ecoTax = ecoTax;
	}

	public Date getLastImportDate() {
		return lastImportDate;
	}

	public void setLastImportDate(Date lastImportDate) {
		this.lastImportDate = lastImportDate;
	}

	public Double getNewCost() {
		return newCost;
	}

	public void setNewCost(Double newCost) {
		this.newCost = newCost;
	}

	public Double getOldCost() {
		return oldCost;
	}

	public void setOldCost(Double oldCost) {
		this.oldCost = oldCost;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public Date getPromoEndDate() {
		return promoEndDate;
	}

	public void setPromoEndDate(Date promoEndDate) {
		this.promoEndDate = promoEndDate;
	}

	public Double getPromoPrice() {
		return promoPrice;
	}

	public void setPromoPrice(Double promoPrice) {
		this.promoPrice = promoPrice;
	}

	public Date getPromoStartDate() {
		return promoStartDate;
	}

	public void setPromoStartDate(Date promoStartDate) {
		this.promoStartDate = promoStartDate;
	}

	public Double getPublicCost() {
		return publicCost;
	}

	public void setPublicCost(Double publicCost) {
		this.publicCost = publicCost;
	}

	public Double getPublicPrice() {
		return publicPrice;
	}

	public void setPublicPrice(Double publicPrice) {
		this.publicPrice = publicPrice;
	}

	public Long getQuantityAvail() {
		return quantityAvail;
	}

	public void setQuantityAvail(Long quantityAvail) {
		this.quantityAvail = quantityAvail;
	}

	public Date getReOrderDate() {
		return reOrderDate;
	}

	public void setReOrderDate(Date reOrderDate) {
		this.reOrderDate = reOrderDate;
	}

	public Double getSacemTax() {
		return sacemTax;
	}

	public void setSacemTax(Double sacemTax) {
		this.sacemTax = sacemTax;
	}

	public Double getStandardCost() {
		return standardCost;
	}

	public void setStandardCost(Double standardCost) {
		this.standardCost = standardCost;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getSupplierCategory() {
		return supplierCategory;
	}

	public void setSupplierCategory(String supplierCategory) {
		this.supplierCategory = supplierCategory;
	}

	public String getSupplierRef() {
		return supplierRef;
	}

	public void setSupplierRef(String supplierRef) {
		this.supplierRef = supplierRef;
	}

	public boolean isEcoTaxIncludedInNewCost() {
		return ecoTaxIncludedInNewCost;
	}

	public void setEcoTaxIncludedInNewCost(boolean ecoTaxIncludedInNewCost) {
		this.ecoTaxIncludedInNewCost = ecoTaxIncludedInNewCost;
	}

	public boolean isEndOfLife() {
		return endOfLife;
	}

	public void setEndOfLife(boolean endOfLife) {
		this.endOfLife = endOfLife;
	}

	public boolean isReliable() {
		return reliable;
	}

	public void setReliable(boolean reliable) {
		this.reliable = reliable;
	}

	public boolean isSacemTaxIncludedInNewCost() {
		return sacemTaxIncludedInNewCost;
	}

	public void setSacemTaxIncludedInNewCost(boolean sacemTaxIncludedInNewCost) {
		this.sacemTaxIncludedInNewCost = sacemTaxIncludedInNewCost;
	}

	public boolean isSellable() {
		return sellable;
	}

	public void setSellable(boolean sellable) {
		this.sellable = sellable;
	}

	public boolean isDownLoad() {
		return downLoad;
	}

	public void setDownLoad(boolean downLoad) {
		this.downLoad = downLoad;
	}

	@Override
	public String getKey() {
		// stockId 42 gives "42"; a null stockId goes to volatileKey() instead, so the key of a new
		// record differs from the one it gets after the id is set.
		return stockId == null ? volatileKey() : stockId.toString();
	}
}
