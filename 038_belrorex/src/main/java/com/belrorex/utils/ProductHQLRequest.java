package com.belrorex.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the HQL of a catalogue product search over CatProductLocal, in the vocabulary the
 * catalogue searchers use: prodLoc (CatProductLocal), prod (its CatProduct), manufa (the
 * manufacturer), basicTree and, when a menu is searched, treeMaps and appTree.
 * Typed texts must be at least MIN_TEXT_LENGTH characters long; quotes and LIKE wildcards in them
 * are escaped.
 */
public class ProductHQLRequest {

	public static final int MIN_TEXT_LENGTH = 3;

	private final List<String> conditions = new ArrayList<String>();
	private boolean withAppTree;
	private String orderBy = "prod.name";
	private boolean desc;
	private int subQueryCount;

	/**
	 * A search from typed criteria. A blank text, a manufacturer or menu id below 1, and a price
	 * bound of 0 add no condition.
	 *
	 * @param excludeDefault leaves out the default product record (id 1)
	 * @param lastNode the menu is a leaf: only its own products; otherwise its children's too
	 * @param onlineOnly only products shown on the web site
	 * @param order the property to sort on: manufacturerRef, name, quantityAvail, sellPrice,
	 *        margin, cost, publicPrice or catManufacturer.name
	 * @throws IllegalArgumentException when a non-blank name or reference is too short
	 */
	public ProductHQLRequest(String name, String manufRef, long manufacturerId, long appTreeId,
			boolean excludeDefault, boolean stockOnly, boolean promoOnly, boolean pushOnly, int minPrice,
			int maxPrice, String order, boolean desc, boolean lastNode, boolean onlineOnly) {
		if (!isBlank(name)) {
			conditions.add("prod.name like '%" + likeText(name) + "%'");
		}
		if (!isBlank(manufRef)) {
			conditions.add("prod.manufacturerRef like '" + likeText(manufRef) + "%'");
		}
		addManufacturer(manufacturerId);
		if (appTreeId > 0) {
			withAppTree = true;
			conditions.add(lastNode ? "appTree.appTreeId = " + appTreeId + " "
					: "(appTree.appTreeId = " + appTreeId + " OR appTree.parentAppTreeId = " + appTreeId + ")");
		}
		if (excludeDefault) {
			conditions.add("prodLoc.productLocalId <> 1");
		}
		if (stockOnly) {
			addStockOnly();
		}
		if (promoOnly) {
			conditions.add("prodLoc.promo = true");
		}
		if (pushOnly) {
			addPushOnly();
		}
		if (minPrice > 0) {
			conditions.add("prodLoc.sellPrice >= " + minPrice);
		}
		if (maxPrice > 0) {
			conditions.add("prodLoc.sellPrice <= " + maxPrice);
		}
		if (onlineOnly) {
			conditions.add("prod.online = true");
		}
		orderBy = orderColumn(order);
		this.desc = desc;
	}

	/**
	 * A search by manufacturer, menu and/or basic tree (ids of 0 or less are left out).
	 *
	 * @throws IllegalArgumentException when neither a manufacturer, a menu nor a basic tree is given
	 */
	public ProductHQLRequest(long manufacturerId, long appTreeId, long basicTreeId, boolean stockOnly,
			boolean pushOnly) {
		if (manufacturerId <= 0 && appTreeId <= 0 && basicTreeId <= 0) {
			throw new IllegalArgumentException("please select at least one Menu or Manufacturer");
		}
		addManufacturer(manufacturerId);
		if (appTreeId > 0) {
			withAppTree = true;
			conditions.add("appTree.appTreeId = " + appTreeId + " ");
		}
		if (basicTreeId > 0) {
			conditions.add("basicTree.basicTreeId = " + basicTreeId + " ");
		}
		if (stockOnly) {
			addStockOnly();
		}
		if (pushOnly) {
			addPushOnly();
		}
	}

	/**
	 * Keeps the products whose value of the spec contains the text.
	 *
	 * @throws IllegalArgumentException when the text is too short
	 */
	public void addTextSearch(long specId, String text) {
		String suf = String.valueOf(++subQueryCount);
		conditions.add("prod IN (SELECT distinct prod" + suf + " FROM CatSpecMap as specMap" + suf
				+ " JOIN specMap" + suf + ".catProduct as prod" + suf + " WHERE specMap" + suf
				+ ".catSpec.specId = " + specId + " AND specMap" + suf + ".displayValue like '%" + likeText(text)
				+ "%')");
	}

	/**
	 * Keeps the products that carry the combo value.
	 */
	public void addComboSearch(long comboValueId) {
		String suf = String.valueOf(++subQueryCount);
		conditions.add("prod IN (SELECT distinct prod" + suf + " FROM CatComboValue as comboValue" + suf
				+ " JOIN comboValue" + suf + ".catSpecValues as specValue" + suf + " JOIN specValue" + suf
				+ ".catSpec as catSpec" + suf + " JOIN catSpec" + suf + ".catSpecMaps as catSpecMap" + suf
				+ " JOIN catSpecMap" + suf + ".catProduct as prod" + suf + " WHERE comboValue" + suf
				+ ".comboValueId = " + comboValueId + " AND specValue" + suf + ".displayValue = catSpecMap" + suf
				+ ".displayValue)");
	}

	public String getHQL() {
		StringBuilder hql = new StringBuilder("SELECT distinct prodLoc FROM CatProductLocal as prodLoc \n")
				.append(" JOIN FETCH prodLoc.catProduct as prod \n")
				.append(" JOIN FETCH prod.catTax as tax \n")
				.append(" JOIN FETCH prod.luProductType as prodTyp \n")
				.append(" JOIN FETCH prod.luSubscriptionPeriod as prodSub \n")
				.append(" JOIN FETCH prod.catBasicTree as basicTree \n")
				.append(" JOIN FETCH prod.catSupplierCategory as suppliercateg \n")
				.append(" JOIN FETCH prod.catManufacturer as manufa \n");
		if (withAppTree) {
			hql.append(" JOIN basicTree.catTreeMaps as treeMaps \n").append(" JOIN treeMaps.catAppTree as appTree \n");
		}
		hql.append(" WHERE prodLoc.cost >= 0 \n");
		for (String condition : conditions) {
			hql.append(" AND ").append(condition).append(" \n");
		}
		return hql.append(" ORDER BY ").append(orderBy).append(desc ? " DESC" : " ASC").append(" \n").toString();
	}

	private void addManufacturer(long manufacturerId) {
		if (manufacturerId > 0) {
			conditions.add("manufa.manufacturerId = " + manufacturerId + " ");
		}
	}

	private void addStockOnly() {
		conditions.add("prod.quantityAvail <> 0");
	}

	private void addPushOnly() {
		String today = Convertion.date2String(Convertion.currentDate(), "yyyy-MM-dd");
		conditions.add("prodLoc.pushStart <= '" + today + "' AND prodLoc.pushStop >= '" + today + "'");
	}

	private static String orderColumn(String order) {
		if ("manufacturerRef".equals(order) || "quantityAvail".equals(order) || "publicPrice".equals(order)) {
			return "prod." + order;
		}
		if ("sellPrice".equals(order) || "cost".equals(order) || "margin".equals(order)) {
			return "prodLoc." + order;
		}
		if ("catManufacturer.name".equals(order) || "custAccountManufacturer.name".equals(order)) {
			return "manufa.name";
		}
		return "prod.name";
	}

	private static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static String likeText(String text) {
		String t = text.trim();
		if (t.length() < MIN_TEXT_LENGTH) {
			throw new IllegalArgumentException("Text search criteria must be at least " + MIN_TEXT_LENGTH
					+ " characters long: " + t);
		}
		return StringUtil.inhibateWildCards(t).replace("'", "''");
	}
}
