/*
 * Works out a product's pricing in a shop once, when the bean is built, through CatFactory. It
 * looks up the product's local record to choose the pricing rule, and it asks for the sell price
 * from the shop and product ids. The shop and product are fixed, and the rule and price are only
 * read afterwards.
 */
package com.belrorex.common.tools;

import com.belrorex.data.cat.CatPricingRuleClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteShopAccountClient;

/**
 * The price of a product in a shop: the shop, the pricing rule chosen for the product there and
 * the sell price it gives.
 */
public class ShopPriceBean {

	private final SiteShopAccountClient shop;
	private final CatProductClient product;
	private CatPricingRuleClient rule;
	private Double sellPrice;

	public ShopPriceBean(SiteShopAccountClient shop, CatProductClient product, ClientTag tag) {
		this.shop = shop;
		this.product = product;
		// With no shop or no product, both the rule and the price stay null.
		if (shop != null && product != null) {
			CatProductLocalClient local = CatFactory.getInstance().getCatProductLocal(product.getProductId(), tag);
			// When there is no local product, the rule stays null, but the sell price is still
			// computed.
			if (local != null)
				rule = CatFactory.getInstance().choosePricingRule(shop.getShopAccountId(), local.getProductLocalId(), tag);
			sellPrice = CatFactory.getInstance().computeShopSellPrice(shop.getShopAccountId(), product.getProductId(), tag);
		}
	}

	public SiteShopAccountClient getShop() {
		return shop;
	}

	public CatProductClient getProduct() {
		return product;
	}

	public CatPricingRuleClient getRule() {
		return rule;
	}

	public Double getSellPrice() {
		return sellPrice;
	}
}
