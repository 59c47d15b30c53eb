package com.belrorex.data.cat;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.site.SiteShopAccountClient;
import com.belrorex.service.exception.FetchException;

/**
 * Holds one pricing rule: its value, minimum margin percentage, open quote price and date range,
 * and the scopes it is tied to (manufacturer, basic tree, product local, supplier, shop account,
 * supplier strategy and rule type). The level comes from which of the manufacturer, basic tree and
 * product local scopes point at an id other than the default. That level then picks a display name
 * from a fixed table.
 */
public class CatPricingRuleClient extends AbstractClient {

	private Long pricingRuleId;
	private CatBasicTreeClient catBasicTree;
	private CatManufacturerClient catManufacturer;
	private CatPreferedSupplierStrategyClient catPreferedSupplierStrategy;
	private CatPricingRuleTypeClient catPricingRuleType;
	private CatProductLocalClient catProductLocal;
	private CatSupplierClient catSupplier;
	private SiteShopAccountClient siteShopAccount;
	private Date startDate;
	private Date endDate;
	private Double miniMarginPercentage;
	private Double openQuotePrice;
	private Double value;
	private boolean mainRule;

	/** Id of the default manufacturer, basic tree and product local: a scope that applies to all. */
	public static final long DEFAULT_SCOPE_ID = 1L;

	/**
	 * Indexed by getPricingRuleLevel, whose results 0 to 4 match these five entries in order, so a
	 * new level needs a name at the same index.
	 */
	private static final String[] LEVEL_NAMES = { "Main Pricing Rule", "Manufacturer Pricing Rule",
			"BasicTree Pricing Rule", "BasicTree-Manufacturer Pricing Rule", "Product Pricing Rule" };

	public Long getPricingRuleId() {
		return pricingRuleId;
	}

	public void setPricingRuleId(Long pricingRuleId) {
		this.pricingRuleId = pricingRuleId;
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

	public CatPreferedSupplierStrategyClient getCatPreferedSupplierStrategy() throws FetchException {
		return catPreferedSupplierStrategy;
	}

	public void setCatPreferedSupplierStrategy(CatPreferedSupplierStrategyClient catPreferedSupplierStrategy) {
		this.catPreferedSupplierStrategy = catPreferedSupplierStrategy;
	}

	public CatPricingRuleTypeClient getCatPricingRuleType() throws FetchException {
		return catPricingRuleType;
	}

	public void setCatPricingRuleType(CatPricingRuleTypeClient catPricingRuleType) {
		this.catPricingRuleType = catPricingRuleType;
	}

	public CatProductLocalClient getCatProductLocal() throws FetchException {
		return catProductLocal;
	}

	public void setCatProductLocal(CatProductLocalClient catProductLocal) {
		this.catProductLocal = catProductLocal;
	}

	public CatSupplierClient getCatSupplier() throws FetchException {
		return catSupplier;
	}

	public void setCatSupplier(CatSupplierClient catSupplier) {
		this.catSupplier = catSupplier;
	}

	public SiteShopAccountClient getSiteShopAccount() throws FetchException {
		return siteShopAccount;
	}

	public void setSiteShopAccount(SiteShopAccountClient siteShopAccount) {
		this.siteShopAccount = siteShopAccount;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Double getMiniMarginPercentage() {
		return miniMarginPercentage;
	}

	public void setMiniMarginPercentage(Double miniMarginPercentage) {
		this.miniMarginPercentage = miniMarginPercentage;
	}

	public Double getOpenQuotePrice() {
		return openQuotePrice;
	}

	public void setOpenQuotePrice(Double openQuotePrice) {
		this.openQuotePrice = openQuotePrice;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public boolean isMainRule() {
		return mainRule;
	}

	public void setMainRule(boolean mainRule) {
		this.mainRule = mainRule;
	}

	/**
	 * The level follows the scopes that are set: 0 main rule (all default), 1 manufacturer,
	 * 2 basic tree, 3 basic tree and manufacturer, 4 product.
	 */
	public int getPricingRuleLevel() {
		// A product scope wins over all others: any product local id other than 1 gives 4,
		// whatever the tree and manufacturer are.
		if (isScoped(catProductLocal == null ? null : catProductLocal.getProductLocalId())) {
			return 4;
		}
		// A missing bean, a null id and the default id 1 all count as no scope. Tree id 5 with
		// manufacturer id 1 gives tree true and manuf false, so the level is 2; tree id 5 with
		// manufacturer id 8 gives 3.
		boolean tree = isScoped(catBasicTree == null ? null : catBasicTree.getBasicTreeId());
		boolean manuf = isScoped(catManufacturer == null ? null : catManufacturer.getManufacturerId());
		if (tree) {
			return manuf ? 3 : 2;
		}
		// Neither one scoped gives 0, the main rule; the result comes from the scopes alone and
		// does not read the mainRule flag.
		return manuf ? 1 : 0;
	}

	public String getPricingRuleLevelName() {
		return LEVEL_NAMES[getPricingRuleLevel()];
	}

	/**
	 * Takes ids already read from the fields, so working out the level never goes through the
	 * getters that declare FetchException.
	 */
	private static boolean isScoped(Long id) {
		return id != null && id.longValue() != DEFAULT_SCOPE_ID;
	}

	/** The rule by its id and type, as the product screens show it. */
	public String getName() {
		// A null id prints as "null"; id 12 with a type named "Margin" gives "12 Margin", and with
		// no type just "12".
		return pricingRuleId + (catPricingRuleType == null ? "" : " " + catPricingRuleType.getName());
	}

	@Override
	public String getKey() {
		return pricingRuleId == null ? volatileKey() : pricingRuleId.toString();
	}
}
