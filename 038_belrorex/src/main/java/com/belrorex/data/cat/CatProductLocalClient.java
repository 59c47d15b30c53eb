/*
 * Holds the per-entry catalogue data of one product: its link to the product, a main and a
 * temporary pricing rule, cost, eco tax, margin, sell and standard prices, a status, two flags and
 * a push period. Besides plain accessors, it derives one value from pushStart and pushStop, which
 * tells whether the current moment lies in the push period, and it keys itself by productLocalId.
 * The price fields are boxed Doubles that may be null, while online and promo are primitives that
 * start false.
 */
package com.belrorex.data.cat;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatProductLocalClient extends AbstractClient {

	private Long productLocalId;
	private CatProductClient catProduct;
	private CatPricingRuleClient mainPricingRule;
	private CatPricingRuleClient tempPricingRule;
	/**
	 * Boxed, so null means no value was set; arithmetic on it must check for null first, as
	 * unboxing null throws NullPointerException.
	 */
	private Double cost;
	private Double ecoTax;
	private Date lastImportDate;
	private Double margin;
	private Date pushStart;
	private Date pushStop;
	private Double sellPrice;
	private Double standardPrice;
	private Integer status;
	private boolean online;
	private boolean promo;

	public Long getProductLocalId() {
		return productLocalId;
	}

	public void setProductLocalId(Long productLocalId) {
		this.productLocalId = productLocalId;
	}

	public CatProductClient getCatProduct() throws FetchException {
		return catProduct;
	}

	public void setCatProduct(CatProductClient catProduct) {
		this.catProduct = catProduct;
	}

	public CatPricingRuleClient getMainPricingRule() throws FetchException {
		return mainPricingRule;
	}

	public void setMainPricingRule(CatPricingRuleClient mainPricingRule) {
		this.mainPricingRule = mainPricingRule;
	}

	public CatPricingRuleClient getTempPricingRule() throws FetchException {
		return tempPricingRule;
	}

	public void setTempPricingRule(CatPricingRuleClient tempPricingRule) {
		this.tempPricingRule = tempPricingRule;
	}

	public Double getCost() {
		return cost;
	}

	public void setCost(Double cost) {
		this.cost = cost;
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

	public Double getMargin() {
		return margin;
	}

	public void setMargin(Double margin) {
		this.margin = margin;
	}

	public Date getPushStart() {
		return pushStart;
	}

	public void setPushStart(Date pushStart) {
		this.pushStart = pushStart;
	}

	public Date getPushStop() {
		return pushStop;
	}

	public void setPushStop(Date pushStop) {
		this.pushStop = pushStop;
	}

	public Double getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(Double sellPrice) {
		this.sellPrice = sellPrice;
	}

	public Double getStandardPrice() {
		return standardPrice;
	}

	public void setStandardPrice(Double standardPrice) {
		this.standardPrice = standardPrice;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isPromo() {
		return promo;
	}

	public void setPromo(boolean promo) {
		this.promo = promo;
	}

	/** Whether the product is pushed now: today lies in its push period. */
	public boolean isPushed() {
		// A fresh Date is taken on each call, so the result follows the clock rather than a cached
		// moment.
		Date now = new Date();
		// Both bounds count as inside. With pushStart at t and pushStop at t+1000 ms, a now of
		// exactly t or exactly t+1000 gives true, while t+1001 gives false. If either bound is
		// null, the result is false.
		return pushStart != null && pushStop != null && !now.before(pushStart) && !now.after(pushStop);
	}

	@Override
	public String getKey() {
		// This key also feeds the composite key that CatProductStickerClient builds.
		return productLocalId == null ? volatileKey() : productLocalId.toString();
	}
}
