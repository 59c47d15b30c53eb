/*
 * Checks how a pricing rule's level follows from which of its three scopes are set. Id 1 is the
 * default "none" record, so all three at 1 make level 0, the main rule. A manufacturer with a
 * basic tree gives level 3, and a set product gives level 4 whatever the other two hold.
 */
package com.belrorex.data.cat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CatPricingRuleClientTest {

	/**
	 * Builds a rule from three scope objects that carry only their ids; passing 1 leaves that
	 * scope at its default record.
	 */
	private static CatPricingRuleClient rule(long manufacturerId, long basicTreeId, long productLocalId) {
		CatManufacturerClient manufacturer = new CatManufacturerClient();
		manufacturer.setManufacturerId(manufacturerId);
		CatBasicTreeClient tree = new CatBasicTreeClient();
		tree.setBasicTreeId(basicTreeId);
		CatProductLocalClient product = new CatProductLocalClient();
		product.setProductLocalId(productLocalId);
		CatPricingRuleClient rule = new CatPricingRuleClient();
		rule.setCatManufacturer(manufacturer);
		rule.setCatBasicTree(tree);
		rule.setCatProductLocal(product);
		return rule;
	}

	@Test
	public void defaultScopesMakeTheMainRule() {
		CatPricingRuleClient rule = rule(1L, 1L, 1L);
		assertEquals(0, rule.getPricingRuleLevel());
		assertEquals("Main Pricing Rule", rule.getPricingRuleLevelName());
	}

	@Test
	public void basicTreeWithManufacturerIsLevelThree() {
		assertEquals(3, rule(7L, 12L, 1L).getPricingRuleLevel());
	}

	@Test
	public void productScopeWinsOverTheOthers() {
		assertEquals(4, rule(7L, 12L, 30L).getPricingRuleLevel());
	}
}
