/*
 * Serves the catalogue screens from one shared instance, which getInstance asks the provider built
 * by ImplementationLoader for. Single-table reads, saves and deletes go through the package's
 * Records helper with the ClientTag the caller passes, while moves, merges and deletes spanning
 * tables run as SQL through Store.get().execute, and counts or maxima come back through number.
 * New records are made under the volatile tag, and products, local products, suppliers, stock
 * lines and basic trees get their empty wrapper numbers set to 0 by blankValues. Default records
 * (id 1, plus the fixed VAT, supplier and strategy ids) are read under the generic tag, and many
 * lists and searches leave id 1 out. Search methods build their WHERE text and parameter list in
 * the same steps, so each ? meets the value added with it, and paged queries add max then first
 * last for LIMIT ? OFFSET ?.
 */
package com.belrorex.data.factory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.swt.SWT;

import com.belrorex.data.bean.BeanCatProdSpecClient;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatAppTreeComparatorMapClient;
import com.belrorex.data.cat.CatAppTreeManufacturerFilterClient;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.cat.CatComboValueClient;
import com.belrorex.data.cat.CatConnectorClient;
import com.belrorex.data.cat.CatImportMetricClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatManufacturerSupplierClient;
import com.belrorex.data.cat.CatMeasureClient;
import com.belrorex.data.cat.CatPreferedSupplierStrategyClient;
import com.belrorex.data.cat.CatPricingRuleClient;
import com.belrorex.data.cat.CatPricingRuleTypeClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductDocumentClient;
import com.belrorex.data.cat.CatProductFavoriteClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatProductRelationClient;
import com.belrorex.data.cat.CatProductRelationContainClient;
import com.belrorex.data.cat.CatProductRelationTypeClient;
import com.belrorex.data.cat.CatProductStickerClient;
import com.belrorex.data.cat.CatSearchComboClient;
import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.cat.CatSpecMapClient;
import com.belrorex.data.cat.CatSpecValueClient;
import com.belrorex.data.cat.CatStickerClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatSupplierCarrierClient;
import com.belrorex.data.cat.CatSupplierCategoryClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.cat.CatSupplierConnectorClient;
import com.belrorex.data.cat.CatSupplierContactClient;
import com.belrorex.data.cat.CatSupplierManufRefClient;
import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.service.utils.ISingletonProvider;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.fragloader.ImplementationLoader;

import stubs.backend.Store;

/**
 * The catalogue: products and their local records, manufacturers, specs, pricing rules, menus
 * (app trees) and basic trees, stock, suppliers, documents, stickers, and the product searches.
 */
public class CatFactory {

	/**
	 * The provider ImplementationLoader builds for this class; getInstance casts whatever instance
	 * it holds to CatFactory, and the package-private constructor below means code outside the
	 * package cannot make one with new.
	 */
	private static final ISingletonProvider PROVIDER = (ISingletonProvider) ImplementationLoader.newInstance(CatFactory.class);

	/** The "none" record (id 1) of each catalogue table, which screens show before a real one is picked. */
	static final long DEFAULT_ID = 1L;

	/** The VAT that products get by default (CAT_Tax id). */
	static final long TAX_DEFAULT = 2L;

	/** The supplier whose catalogue feeds the product descriptions. */
	static final long SUPPLIER_CNET = 3L;

	/** The supplier strategy that names one supplier. */
	static final long STRATEGY_SPECIFIC_SUPPLIER = 2L;

	/** Product columns the comparator screens sort on. */
	private static final String[] SORTS = { "name", "manufacturerRef", "quantityAvail", "publicPrice", "sellPrice", "cost", "margin" };

	CatFactory() {
	}

	public static CatFactory getInstance() {
		// Each call asks the provider again; this class keeps no reference to the instance itself.
		return (CatFactory) PROVIDER.getInstanceInternal();
	}

	private static ClientTag generic() {
		// The generic tag serves the default records and the lookups inside delete loops, where no
		// caller tag is passed in.
		return ClientPoolTagger.getInstance().getGenericTag();
	}

	private static ClientTag volatileTag() {
		// New, unsaved records get the volatile tag rather than the caller's tag.
		return ClientPoolTagger.getInstance().getVolatileTag();
	}

	private static <T> T first(List<T> list) {
		// Gives null for an empty list; a longer list is not an error, so one() takes whichever
		// row Records.list put first.
		return list.isEmpty() ? null : list.get(0);
	}

	private static <T extends IClient> T one(Class<T> type, String where, ClientTag tag, Object... params) {
		return first(Records.list(type, where, tag, params));
	}

	private static <T> T found(T record, Class<?> type, Object key) throws RecordNotFoundException_Exception {
		// Turns a null read into RecordNotFoundException_Exception with the simple class name and
		// the key, e.g. "CatSpecClient 42"; a record that was found passes through unchanged.
		if (record == null)
			throw new RecordNotFoundException_Exception(type.getSimpleName() + " " + key);
		return record;
	}

	private static Date date(XMLGregorianCalendar c) {
		// Null-safe: a missing calendar becomes a null parameter, and in SQL any comparison with
		// NULL is never true, so a null date in a range query leaves that query with no rows.
		return c == null ? null : c.toGregorianCalendar().getTime();
	}

	private static int execute(String sql, Object... params) {
		// Runs one statement through the Store; deleteCatProductRelationContain reads the int it
		// returns as the number of rows hit, with 0 meaning none.
		return Store.get().execute(sql, params);
	}

	private static long number(String sql, Object... params) {
		// Reads the first column of the first row; callers pass single aggregates such as COUNT or
		// MAX, which always give exactly one row, and a NULL such as MAX over an empty table reads
		// as 0.
		Object n = Store.get().rows(sql, params).get(0).values().iterator().next();
		return n == null ? 0 : ((Number) n).longValue();
	}

	/** "?, ?, ?" for the values. */
	private static String marks(List<?> values) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < values.size(); i++)
			s.append(i == 0 ? "?" : ", ?");
		// Three values give "?, ?, ?"; an empty list gives "NULL", so "IN (NULL)" is still valid
		// SQL and matches no row, where "IN ()" would not parse.
		return s.length() == 0 ? "NULL" : s.toString();
	}

	// products

	public CatProductClient loadCatProduct(Long productId, ClientTag tag) {
		return Records.load(CatProductClient.class, productId, tag);
	}

	public CatProductClient saveCatProduct(CatProductClient product, Long userId, int level, ClientTag tag) {
		// Like most save methods here, hands the record, user id, level and tag straight to
		// Records.save and returns what it gives back.
		return Records.save(product, userId, level, tag);
	}

	/** The local record of a product shares its id. */
	public CatProductLocalClient loadCatProductLocal(Long productLocalId, ClientTag tag) throws RecordNotFoundException_Exception {
		// Unlike loadCatProduct, a missing row throws here instead of coming back as null.
		return found(Records.load(CatProductLocalClient.class, productLocalId, tag), CatProductLocalClient.class, productLocalId);
	}

	public CatProductLocalClient getCatProductLocal(Long productId, ClientTag tag) {
		// Looks up by the product's id, not by the local id, and takes the first matching local
		// record.
		return one(CatProductLocalClient.class, "CatProductId = ?", tag, productId);
	}

	public CatProductLocalClient saveCatProductLocal(CatProductLocalClient productLocal, Long userId, int level, ClientTag tag) {
		return Records.save(productLocal, userId, level, tag);
	}

	/** A new local product with its new product, both on the catalogue's default records. */
	public CatProductLocalClient createVolatileCatProductLocalClient() {
		// The product gets the default VAT, and both pricing rule slots get the same default rule
		// record (id 1); blankValues runs last and fills only properties still null, so none of
		// these settings is overwritten by a 0.
		CatProductClient product = Records.createVolatile(CatProductClient.class, volatileTag());
		product.setCatTax(getDefaultVat());
		CatProductLocalClient local = Records.createVolatile(CatProductLocalClient.class, volatileTag());
		local.setCatProduct(product);
		CatPricingRuleClient rule = Records.load(CatPricingRuleClient.class, DEFAULT_ID, generic());
		local.setMainPricingRule(rule);
		local.setTempPricingRule(rule);
		blankValues(product);
		blankValues(local);
		return local;
	}

	/**
	 * Only wrapper types are listed: primitive properties already start at 0 or false, and String
	 * or Date properties stay null.
	 */
	private static final Map<Class<?>, Object> BLANKS = new java.util.HashMap<Class<?>, Object>();
	static {
		BLANKS.put(Long.class, 0L);
		BLANKS.put(Integer.class, 0);
		BLANKS.put(Double.class, 0d);
		BLANKS.put(Boolean.class, Boolean.FALSE);
	}

	/** A new record's numbers start at 0, not missing, as the product, supplier and basic tree screens show them. */
	private static void blankValues(Object bean) {
		try {
			// A property is filled only when it has both a getter and a setter, a listed type, is
			// not the table's key column (compared ignoring case, so the id stays null) and reads
			// null now. Example: a null Double price becomes 0.0 and a null Long count becomes 0L,
			// while a Long id stays null.
			for (java.beans.PropertyDescriptor p : java.beans.Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors())
				if (BLANKS.containsKey(p.getPropertyType()) && p.getReadMethod() != null && p.getWriteMethod() != null
						&& !p.getName().equalsIgnoreCase(stubs.backend.Store.keyColumn(bean.getClass())) && p.getReadMethod().invoke(bean) == null)
					p.getWriteMethod().invoke(bean, BLANKS.get(p.getPropertyType()));
		} catch (Exception e) {
			// Any reflection failure is rethrown unchecked, with the bean's class name as the
			// message and the cause kept.
			throw new IllegalStateException(bean.getClass().getName(), e);
		}
	}

	public CatProductLocalClient getDefaultProductLocal() {
		// Id 1 is the default local product, the same one productSearch leaves out of the search
		// screen's results.
		return Records.load(CatProductLocalClient.class, DEFAULT_ID, generic());
	}

	public List<CatProductClient> loadCatProductByManuRef(String manufacturerRef, ClientTag tag) {
		// Exact match on the reference only; the manufacturer is not part of the test, so equal
		// references of several manufacturers all come back.
		return Records.list(CatProductClient.class, "ManufacturerRef = ?", tag, manufacturerRef);
	}

	public CatProductClient loadCatProductForManufAndRef(Long manufacturerId, String manufacturerRef, ClientTag tag) {
		// Several rows with the same manufacturer and reference give only the first in
		// Records.list's order.
		return one(CatProductClient.class, "CatManufacturerId = ? AND ManufacturerRef = ?", tag, manufacturerId, manufacturerRef);
	}

	public List<CatProductClient> loadCatProductForBasicTree(Long basicTreeId, ClientTag tag) {
		return Records.list(CatProductClient.class, "CatBasicTreeId = ?", tag, basicTreeId);
	}

	public long countCatProduct4BasicTree(Long basicTreeId) {
		return Records.count(CatProductClient.class, "CatBasicTreeId = ?", basicTreeId);
	}

	/** The products whose value of the spec is the spec value. */
	public List<CatProductClient> loadCatProductForSpecValue(Long specValueId, ClientTag tag) {
		// Product and value meet through the spec and the DisplayValue text, not through a value
		// id: a product matches when its map for the same spec shows exactly the value's text.
		// DISTINCT drops repeats when several maps of one product match.
		return Records.query(CatProductClient.class, "SELECT DISTINCT p.* FROM CAT_Product p JOIN CAT_SpecMap m ON m.CatProductId = p.ProductId"
				+ " JOIN CAT_SpecValue v ON v.CatSpecId = m.CatSpecId AND v.DisplayValue = m.DisplayValue WHERE v.SpecValueId = ?"
				+ " ORDER BY p.ProductId", tag, specValueId);
	}

	public long loadLastProductId() {
		// 0 when the table has no rows, since number reads the NULL of MAX as 0.
		return number("SELECT MAX(ProductId) AS M FROM CAT_Product");
	}

	/** The local products pushed at some time between the two dates. */
	public List<CatProductLocalClient> loadCatProductPushed(XMLGregorianCalendar start, XMLGregorianCalendar stop, ClientTag tag)
			throws RecordNotFoundException_Exception {
		// Overlap test: a push window meets the asked one when it starts by the stop and ends on
		// or after the start, which is why stop is the first parameter. Example: pushed 1 to 10,
		// asked 5 to 20: 1 <= 20 and 10 >= 5, so included; a null bound matches nothing.
		return Records.list(CatProductLocalClient.class, "PushStart <= ? AND PushStop >= ?", tag, date(stop), date(start));
	}

	/** Moves the products of a basic tree to another. */
	public void moveAllProduct(Long fromBasicTreeId, Long toBasicTreeId) {
		// One statement moves every matching product; the old tree's supplier categories and tree
		// maps are moved by moveAllCatSupplierCategory and moveAllCatTreeMap, which are separate
		// calls.
		execute("UPDATE CAT_Product SET CatBasicTreeId = ? WHERE CatBasicTreeId = ?", toBasicTreeId, fromBasicTreeId);
	}

	/** Puts the products of the supplier category in the basic tree the category is mapped to. */
	public void moveAllProduct4SupCat(Long supplierCategoryId, Long userId) {
		// The join gives each product of the category the basic tree that category names, and
		// stamps ModifiedDate with the database's NOW() rather than a time from this process.
		execute("UPDATE CAT_Product p JOIN CAT_SupplierCategory c ON c.SupplierCategoryId = p.CatSupplierCategoryId"
				+ " SET p.CatBasicTreeId = c.CatBasicTreeId, p.ModifiedDate = NOW() WHERE c.SupplierCategoryId = ?", supplierCategoryId);
	}

	/**
	 * Moves the products a supplier stocks under the category into the category (and its basic
	 * tree), where the category's mark is at least the product's own category mark.
	 */
	public void moveAllStockProduct4SupCat(Long supplierCategoryId, Long userId) {
		// A missing category mark counts as 0. Example: a category marked 5 takes a product marked
		// 3 and sets its mark to 5, but leaves one marked 7; a product whose own mark is NULL
		// fails the comparison and stays where it is.
		execute("UPDATE CAT_Product p JOIN CAT_Stock s ON s.CatProductId = p.ProductId JOIN CAT_SupplierCategory c"
				+ " ON c.CatSupplierId = s.CatSupplierId AND c.SupplierCategory = s.SupplierCategory"
				+ " SET p.CatSupplierCategoryId = c.SupplierCategoryId, p.CatBasicTreeId = c.CatBasicTreeId,"
				+ " p.CategoryMark = COALESCE(c.CategoryMark, 0), p.ModifiedDate = NOW()"
				+ " WHERE c.SupplierCategoryId = ? AND COALESCE(c.CategoryMark, 0) >= p.CategoryMark", supplierCategoryId);
	}

	/** Takes the product out of its category: back to the default basic tree and supplier category. */
	public void resetProductCategory(Long productId) {
		// The mark goes to 0 and ModifiedDate to NOW(); with mark 0, any category whose mark is 0
		// or more passes the mark test in moveAllStockProduct4SupCat and can take the product
		// again.
		execute("UPDATE CAT_Product SET CatBasicTreeId = ?, CatSupplierCategoryId = ?, CategoryMark = 0, ModifiedDate = NOW()"
				+ " WHERE ProductId = ?", DEFAULT_ID, DEFAULT_ID, productId);
	}

	/** Keeps the product's 200x150 picture and gives its address. */
	public String uploadProductImage200X150(byte[] image, String fileName) {
		return upload(image, "product/200x150", fileName);
	}

	/** Writes the picture under the images folder (setting belrorex.images, target/images by default). */
	private static String upload(byte[] image, String folder, String fileName) {
		// A null image writes nothing and gives null.
		if (image == null)
			return null;
		try {
			java.nio.file.Path dir = java.nio.file.Paths.get(System.getProperty("belrorex.images", "target/images"), folder);
			java.nio.file.Files.createDirectories(dir);
			// Only the last part of the given name is kept, so "a/b/pic.png" is written as pic.png
			// inside the folder; a second upload with the same name replaces the first, since
			// Files.write truncates an existing file.
			java.nio.file.Path file = dir.resolve(java.nio.file.Paths.get(fileName).getFileName().toString());
			java.nio.file.Files.write(file, image);
			// The address returned is a file: URI of the absolute path, not a web address.
			return file.toAbsolutePath().toUri().toString();
		} catch (java.io.IOException e) {
			// An IOException also gives null, so callers see a failed write and a null image the
			// same way.
			return null;
		}
	}

	/**
	 * The catalogue search screen: products by manufacturer reference (start), name (part),
	 * manufacturer, supplier reference (start), names no longer than the size, created since the
	 * date, in stock. Blank criteria and 0 add nothing.
	 */
	public List<CatProductLocalClient> loadCatProductLocalSearchPage(String manufRef, String name, long manufacturerId,
			String supplierRef, int productNameSize, XMLGregorianCalendar createdSince, boolean stockOnly, int first, int max,
			ClientTag tag) {
		// productSearch fills params in clause order; max and first go last to match LIMIT ?
		// OFFSET ? at the end. Sorting by name then local id keeps pages stable when names repeat,
		// so no row shows on two pages.
		List<Object> params = new ArrayList<Object>();
		String where = productSearch(manufRef, name, manufacturerId, supplierRef, productNameSize, createdSince, stockOnly, params);
		params.add(max);
		params.add(first);
		return Records.query(CatProductLocalClient.class, "SELECT l.* FROM CAT_ProductLocal l JOIN CAT_Product p ON p.ProductId = l.CatProductId"
				+ " WHERE " + where + " ORDER BY p.Name, l.ProductLocalId LIMIT ? OFFSET ?", tag, params.toArray());
	}

	public int countCatProductLocalSearchPage(String manufRef, String name, long manufacturerId, String supplierRef,
			int productNameSize, XMLGregorianCalendar createdSince, boolean stockOnly) {
		List<Object> params = new ArrayList<Object>();
		String where = productSearch(manufRef, name, manufacturerId, supplierRef, productNameSize, createdSince, stockOnly, params);
		// Built from the same productSearch, so the count and the pages apply identical criteria
		// and the page count the screen works out matches the rows.
		return (int) number("SELECT COUNT(*) AS N FROM CAT_ProductLocal l JOIN CAT_Product p ON p.ProductId = l.CatProductId WHERE "
				+ where, params.toArray());
	}

	private static String productSearch(String manufRef, String name, long manufacturerId, String supplierRef, int productNameSize,
			XMLGregorianCalendar createdSince, boolean stockOnly, List<Object> params) {
		// The default local product (id 1) is always left out, written as a literal rather than a
		// parameter, so params holds only the values of the optional clauses below.
		StringBuilder where = new StringBuilder("l.ProductLocalId <> " + DEFAULT_ID);
		// The reference is trimmed and matched as a prefix: " AB " becomes "AB%"; a % or _ typed
		// by the user acts as a LIKE wildcard.
		if (manufRef != null && !manufRef.trim().isEmpty()) {
			where.append(" AND p.ManufacturerRef LIKE ?");
			params.add(manufRef.trim() + "%");
		}
		// The name matches anywhere in the product name: "usb" becomes "%usb%".
		if (name != null && !name.trim().isEmpty()) {
			where.append(" AND p.Name LIKE ?");
			params.add("%" + name.trim() + "%");
		}
		// 0 or a negative id adds no manufacturer filter.
		if (manufacturerId > 0) {
			where.append(" AND p.CatManufacturerId = ?");
			params.add(manufacturerId);
		}
		// A product qualifies when any of its stock lines, from any supplier, has a supplier
		// reference starting with the trimmed text.
		if (supplierRef != null && !supplierRef.trim().isEmpty()) {
			where.append(" AND p.ProductId IN (SELECT CatProductId FROM CAT_Stock WHERE SupplierRef LIKE ?)");
			params.add(supplierRef.trim() + "%");
		}
		// Keeps products whose name has at most that many characters; 0 or less means no length
		// limit.
		if (productNameSize > 0) {
			where.append(" AND CHAR_LENGTH(p.Name) <= ?");
			params.add(productNameSize);
		}
		if (createdSince != null) {
			where.append(" AND p.CreatedDate >= ?");
			params.add(date(createdSince));
		}
		// Adds no parameter, so it can sit last without shifting the list.
		if (stockOnly)
			where.append(" AND p.QuantityAvail > 0");
		return where.toString();
	}

	// searches given as HQL

	private ProductHql hql(String hql) {
		// ProductHql receives the query text and a SubTree callback whose ids(appTreeId) answers
		// with this factory's subTree, that is the menu plus all the menus under it.
		return new ProductHql(hql, new ProductHql.SubTree() {
			public List<Long> ids(long appTreeId) {
				return subTree(appTreeId);
			}
		});
	}

	public List<CatProductLocalClient> searchProducts(String hql, ClientTag tag) {
		ProductHql q = hql(hql);
		// sql() and params() come from the same ProductHql object, so placeholders and values stay
		// paired.
		return Records.query(CatProductLocalClient.class, q.sql(), tag, q.params());
	}

	public List<CatProductLocalClient> searchProductsPage(String hql, int first, int max, ClientTag tag) {
		ProductHql q = hql(hql);
		// page(first, max) gives the paged form of the query; the parameter list is the same as
		// the unpaged one.
		return Records.query(CatProductLocalClient.class, q.page(first, max), tag, q.params());
	}

	public int countProducts(String hql) {
		ProductHql q = hql(hql);
		// count() goes to number, which reads the first column of its single row.
		return (int) number(q.count(), q.params());
	}

	/** The local products of the basic trees mapped to the menu. */
	public List<CatProductLocalClient> loadAppTreeProductsPage(Long appTreeId, int first, int max, ClientTag tag) {
		// Only basic trees mapped to this menu itself count, not those of menus under it; DISTINCT
		// keeps a product once when several maps lead to it. Parameters: menu id, then max, then
		// first.
		return Records.query(CatProductLocalClient.class, "SELECT DISTINCT l.* FROM CAT_ProductLocal l JOIN CAT_Product p ON p.ProductId = l.CatProductId"
				+ " JOIN CAT_TreeMap m ON m.CatBasicTreeId = p.CatBasicTreeId WHERE m.CatAppTreeId = ? ORDER BY p.Name LIMIT ? OFFSET ?",
				tag, appTreeId, max, first);
	}

	// products of menus for the comparators: alive (not end of life), filtered by the screen's criteria

	public List<CatProductClient> loadAliveProducts4AppTree(Long appTreeId, int first, int max, List<?> keys, List<?> values, ClientTag tag) {
		// Wraps the single id in a one-element list so both forms share alive and aliveOrder.
		return loadAliveProducts4ListAppTree(Collections.singletonList(appTreeId), first, max, keys, values, tag);
	}

	public int countAliveProducts4AppTree(Long appTreeId, List<?> keys, List<?> values) {
		return countAliveProducts4ListAppTree(Collections.singletonList(appTreeId), keys, values);
	}

	public List<CatProductClient> loadAliveProducts4ListAppTree(List<?> appTreeIds, int first, int max, List<?> keys, List<?> values,
			ClientTag tag) {
		// alive adds the menu ids and filter values first; max and first follow for LIMIT ? OFFSET
		// ?. aliveOrder adds no parameter, because it writes only column names taken from SORTS
		// and never the screen's own text.
		List<Object> params = new ArrayList<Object>();
		String from = alive(appTreeIds, keys, values, params);
		params.add(max);
		params.add(first);
		return Records.query(CatProductClient.class, "SELECT DISTINCT p.* " + from + " ORDER BY " + aliveOrder(keys, values)
				+ " LIMIT ? OFFSET ?", tag, params.toArray());
	}

	public int countAliveProducts4ListAppTree(List<?> appTreeIds, List<?> keys, List<?> values) {
		List<Object> params = new ArrayList<Object>();
		// COUNT(DISTINCT p.ProductId) matches the DISTINCT rows of the page query, which the tree
		// map join could otherwise repeat.
		return (int) number("SELECT COUNT(DISTINCT p.ProductId) AS N " + alive(appTreeIds, keys, values, params), params.toArray());
	}

	/**
	 * The products of the menus' basic trees that are not at end of life, with the screen's
	 * criteria: btnProductsInStock, btnWithProductImage, btnWithProductDescription,
	 * txtPriceDown/txtPriceUp (sell price) and txtMarginDown/txtMarginUp (margin).
	 */
	private static String alive(List<?> appTreeIds, List<?> keys, List<?> values, List<Object> params) {
		StringBuilder sql = new StringBuilder("FROM CAT_Product p JOIN CAT_ProductLocal l ON l.CatProductId = p.ProductId"
				+ " JOIN CAT_TreeMap m ON m.CatBasicTreeId = p.CatBasicTreeId WHERE p.EndOfLife = 0 AND m.CatAppTreeId IN ("
				+ marks(appTreeIds) + ")");
		// Ids may come as numbers or as text: 12 and "12" both become 12L; any other text throws
		// NumberFormatException.
		for (Object id : appTreeIds)
			params.add(id instanceof Number ? ((Number) id).longValue() : Long.valueOf(String.valueOf(id)));
		// keys and values are parallel lists: values must be at least as long as keys, and a null
		// keys list adds no filter at all.
		for (int i = 0; keys != null && i < keys.size(); i++) {
			String key = String.valueOf(keys.get(i));
			String text = values.get(i) == null ? "" : values.get(i).toString().trim();
			// A null or blank value drops its key, and any other text turns a button key on, so
			// "false" still turns on btnProductsInStock.
			if (text.isEmpty())
				continue;
			if (key.equals("btnProductsInStock"))
				sql.append(" AND p.QuantityAvail > 0");
			else if (key.equals("btnWithProductImage"))
				sql.append(" AND COALESCE(p.HighPic, p.LowPic, p.ThumbPic, '') <> ''");
			else if (key.equals("btnWithProductDescription"))
				sql.append(" AND COALESCE(p.LongDesc, p.ShortDesc, '') <> ''");
			else if (key.equals("txtPriceDown") || key.equals("txtPriceUp") || key.equals("txtMarginDown") || key.equals("txtMarginUp")) {
				// Example: txtPriceDown "12,5" adds " AND l.SellPrice >= ?" with 12.5, and
				// txtMarginUp "30" adds " AND l.Margin <= ?" with 30.0; text that is not a number
				// throws NumberFormatException, and keys not named here add nothing.
				sql.append(key.startsWith("txtPrice") ? " AND l.SellPrice" : " AND l.Margin").append(key.endsWith("Down") ? " >= ?" : " <= ?");
				params.add(Double.valueOf(text.replace(',', '.')));
			}
		}
		return sql.toString();
	}

	/** The sort the table header asks for (colName, dir: 1024 is descending), by name otherwise. */
	private static String aliveOrder(List<?> keys, List<?> values) {
		String column = "p.Name";
		String dir = "";
		for (int i = 0; keys != null && i < keys.size(); i++) {
			// colName is matched against SORTS ignoring case; sellPrice, cost and margin are
			// local-product columns, the rest product columns, with the first letter upper-cased:
			// "manufacturerref" gives "p.ManufacturerRef". An unknown name keeps p.Name, and a
			// later colName overrides an earlier one.
			if ("colName".equals(keys.get(i)) && values.get(i) != null)
				for (String sort : SORTS)
					if (sort.equalsIgnoreCase(values.get(i).toString()))
						column = (sort.equals("sellPrice") || sort.equals("cost") || sort.equals("margin") ? "l." : "p.")
								+ Character.toUpperCase(sort.charAt(0)) + sort.substring(1);
			// dir is compared as text with String.valueOf(SWT.DOWN); any other value keeps
			// ascending order.
			if ("dir".equals(keys.get(i)) && values.get(i) != null && values.get(i).toString().equals(String.valueOf(SWT.DOWN)))
				dir = " DESC";
		}
		// p.ProductId ends the order so rows with equal sort values keep one order from page to
		// page.
		return column + dir + ", p.ProductId";
	}

	// relations, bundles, favourites

	public CatProductRelationClient createVolatileCatProductRelationClient() {
		return Records.createVolatile(CatProductRelationClient.class, volatileTag());
	}

	public CatProductRelationClient loadCatProductRelation(Long productRelationId, ClientTag tag) throws RecordNotFoundException_Exception {
		return found(Records.load(CatProductRelationClient.class, productRelationId, tag), CatProductRelationClient.class, productRelationId);
	}

	public CatProductRelationClient saveCatProductRelation(CatProductRelationClient relation, Long userId, int level, ClientTag tag) {
		return Records.save(relation, userId, level, tag);
	}

	/** Deletes the relation with the products it holds. */
	public void deleteCatProductRelation(Long productRelationId) throws RecordNotFoundException_Exception {
		// The contained rows go first so none is left naming a deleted relation; the not-found
		// check comes after, so for a relation id with no row, any contained rows with that id are
		// already gone when it throws.
		for (CatProductRelationContainClient contain : Records.list(CatProductRelationContainClient.class, "CatProductRelationId = ?",
				generic(), productRelationId))
			Records.delete(CatProductRelationContainClient.class, contain.getProductRelationContainId());
		if (Records.delete(CatProductRelationClient.class, productRelationId) == 0)
			throw new RecordNotFoundException_Exception("CatProductRelationClient " + productRelationId);
	}

	public List<CatProductRelationClient> loadCatProductMasterRelation(Long productId, ClientTag tag) {
		return Records.list(CatProductRelationClient.class, "CatProductMasterId = ?", tag, productId);
	}

	public List<CatProductRelationTypeClient> loadAllCatProductRelationType(ClientTag tag) {
		return Records.list(CatProductRelationTypeClient.class, null, tag);
	}

	public CatProductRelationContainClient createVolatileCatProductRelationContainClient(CatProductRelationClient relation,
			CatProductClient product) {
		CatProductRelationContainClient contain = Records.createVolatile(CatProductRelationContainClient.class, volatileTag());
		contain.setCatProductRelation(relation);
		// Both sides are held as objects; saveCatProductRelationContainMetier later reads their
		// ids, so both must be set before it is called.
		contain.setCatProduct(product);
		return contain;
	}

	/** Adds the product to the relation, once. */
	public CatProductRelationContainClient saveCatProductRelationContainMetier(CatProductRelationContainClient contain, Long userId,
			int level, ClientTag tag) {
		try {
			// Looks for a saved link of the same relation and product; the relation and the
			// product must both be set, as their ids are read here.
			CatProductRelationContainClient existing = one(CatProductRelationContainClient.class,
					"CatProductRelationId = ? AND CatProductId = ?", tag, contain.getCatProductRelation().getProductRelationId(),
					contain.getCatProduct().getProductId());
			// Only a link Records.unsaved reports as new is swapped for the existing one, so
			// adding a product twice gives back the first link instead of a second row; a link
			// already saved is saved again as usual.
			if (existing != null && Records.unsaved(contain))
				return existing;
		} catch (com.belrorex.service.exception.FetchException e) {
			// A FetchException from the relation or product getters is rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return Records.save(contain, userId, level, tag);
	}

	public List<CatProductRelationContainClient> loadAllCatProductRelationContain(long productRelationId, ClientTag tag)
			throws RecordNotFoundException_Exception {
		return Records.list(CatProductRelationContainClient.class, "CatProductRelationId = ?", tag, productRelationId);
	}

	public void deleteCatProductRelationContain(Long productId, Long productRelationId) throws RecordNotFoundException_Exception {
		// One statement removes every matching row; 0 rows hit means the pair was unknown,
		// reported as "productId/relationId".
		if (execute("DELETE FROM CAT_ProductRelationContain WHERE CatProductId = ? AND CatProductRelationId = ?", productId,
				productRelationId) == 0)
			throw new RecordNotFoundException_Exception("CatProductRelationContainClient " + productId + "/" + productRelationId);
	}

	/** The local products in the relations the product is master of. */
	public List<CatProductLocalClient> loadRelatedProduct(Long productLocalId, boolean onlineOnly, boolean stockOnly, ClientTag tag) throws RecordNotFoundException_Exception {
		// The argument is a local product id; the subquery turns it into its product id, which is
		// what relations name as master. The online and stock filters are fixed SQL texts, added
		// only when asked, so they add no parameter.
		return Records.query(CatProductLocalClient.class, "SELECT DISTINCT l.* FROM CAT_ProductRelation r"
				+ " JOIN CAT_ProductRelationContain c ON c.CatProductRelationId = r.ProductRelationId"
				+ " JOIN CAT_ProductLocal l ON l.CatProductId = c.CatProductId JOIN CAT_Product p ON p.ProductId = l.CatProductId"
				+ " WHERE r.CatProductMasterId = (SELECT CatProductId FROM CAT_ProductLocal WHERE ProductLocalId = ?)"
				+ (onlineOnly ? " AND p.Online = 1" : "") + (stockOnly ? " AND p.QuantityAvail > 0" : "") + " ORDER BY l.ProductLocalId",
				tag, productLocalId);
	}

	/** The local products related to the product by relations of the type, sorted by basic tree. */
	public List<CatProductLocalClient> loadSortedRelatedProducts(long productId, long relationTypeId, ClientTag tag) {
		// Unlike loadRelatedProduct, this takes a product id directly, and orders by basic tree
		// then name.
		return Records.query(CatProductLocalClient.class, "SELECT DISTINCT l.* FROM CAT_ProductRelation r"
				+ " JOIN CAT_ProductRelationContain c ON c.CatProductRelationId = r.ProductRelationId"
				+ " JOIN CAT_ProductLocal l ON l.CatProductId = c.CatProductId JOIN CAT_Product p ON p.ProductId = l.CatProductId"
				+ " WHERE r.CatProductMasterId = ? AND r.CatProductRelationTypeId = ? ORDER BY p.CatBasicTreeId, p.Name", tag, productId,
				relationTypeId);
	}

	public CatBundleClient createVolatileCatBundle(CatProductClient head, CatProductClient component) {
		CatBundleClient bundle = Records.createVolatile(CatBundleClient.class, volatileTag());
		bundle.setHead(head);
		bundle.setComponent(component);
		// A new bundle line counts one component until the screen changes it.
		bundle.setQty(1);
		return bundle;
	}

	public CatBundleClient saveCatBundle(CatBundleClient bundle, Long userId, int level, ClientTag tag) {
		return Records.save(bundle, userId, level, tag);
	}

	public void deleteCatBundle(Long bundleId) {
		Records.delete(CatBundleClient.class, bundleId);
	}

	/** The components of the bundle product. */
	public List<CatBundleClient> loadCatBundle4Head(Long productId, ClientTag tag) {
		return Records.list(CatBundleClient.class, "HeadId = ?", tag, productId);
	}

	public List<CatBundleClient> loadCatBundleParts(Long productId, ClientTag tag) {
		return loadCatBundle4Head(productId, tag);
	}

	public CatProductFavoriteClient createVolatilleCatProductFavoriteClient() {
		return Records.createVolatile(CatProductFavoriteClient.class, volatileTag());
	}

	public CatProductFavoriteClient createVolatilleCatProductFavoriteClient(CatProductLocalClient productLocal, EmpUserClient user) {
		// Builds on the no-argument form, then links the local product and the user.
		CatProductFavoriteClient favorite = createVolatilleCatProductFavoriteClient();
		favorite.setCatProductLocal(productLocal);
		favorite.setEmpUser(user);
		return favorite;
	}

	public CatProductFavoriteClient saveCatProductFavorite(CatProductFavoriteClient favorite, Long userId, int level, ClientTag tag) {
		return Records.save(favorite, userId, level, tag);
	}

	public void deleteFavoriteProduct(Long productLocalId, Long userId) {
		// Every matching favourite is deleted, duplicates included; no match does nothing.
		for (CatProductFavoriteClient favorite : Records.list(CatProductFavoriteClient.class, "CatProductLocalId = ? AND EmpUserId = ?",
				generic(), productLocalId, userId))
			Records.delete(CatProductFavoriteClient.class, favorite.getProductFavoriteId());
	}

	public CatProductFavoriteClient loadCatProductFavorite(Long productFavoriteId, ClientTag tag) {
		return Records.load(CatProductFavoriteClient.class, productFavoriteId, tag);
	}

	public List<CatProductFavoriteClient> loadCatProductFavoriteForUser(Long userId, ClientTag tag) {
		return Records.list(CatProductFavoriteClient.class, "EmpUserId = ?", tag, userId);
	}

	public List<CatProductLocalClient> loadFavoritCatProductLocals(Long userId, ClientTag tag) {
		// Favourites name local products, so the join is on ProductLocalId; DISTINCT keeps one row
		// when a user marked a product twice.
		return Records.query(CatProductLocalClient.class, "SELECT DISTINCT l.* FROM CAT_ProductLocal l JOIN CAT_ProductFavorite f"
				+ " ON f.CatProductLocalId = l.ProductLocalId WHERE f.EmpUserId = ? ORDER BY l.ProductLocalId", tag, userId);
	}

	// documents and stickers

	/** Links the document to the local product (once) and gives the link. */
	public CatProductDocumentClient addExistingDocToProduct(Long documentId, Long productLocalId, Long userId, ClientTag tag) {
		// An existing link for the pair comes back untouched, so calling twice makes only one
		// link.
		CatProductDocumentClient link = one(CatProductDocumentClient.class, "CustDocumentId = ? AND CatProductLocalId = ?", tag,
				documentId, productLocalId);
		if (link != null)
			return link;
		link = Records.createVolatile(CatProductDocumentClient.class, volatileTag());
		// The document and the local product are read by id with the caller's tag, and the new
		// link is saved at level 0.
		link.setCustDocument(Records.load(CustDocumentClient.class, documentId, tag));
		link.setCatProductLocal(Records.load(CatProductLocalClient.class, productLocalId, tag));
		return Records.save(link, userId, 0, tag);
	}

	public void deleteCatProductDocument(Long documentId, Long productLocalId) {
		for (CatProductDocumentClient link : Records.list(CatProductDocumentClient.class, "CustDocumentId = ? AND CatProductLocalId = ?",
				generic(), documentId, productLocalId))
			Records.delete(CatProductDocumentClient.class, link.getProductDocumentId());
	}

	public List<CatProductDocumentClient> loadCatProductDocument4Product(Long productLocalId, ClientTag tag) {
		return Records.list(CatProductDocumentClient.class, "CatProductLocalId = ?", tag, productLocalId);
	}

	/** The products that showed the old document show the new one instead. */
	public void replaceDocument(Long oldDocumentId, Long newDocumentId, Long userId) {
		// A single UPDATE repoints every link, so each product keeps its link and only the
		// document it names changes.
		execute("UPDATE CAT_ProductDocument SET CustDocumentId = ? WHERE CustDocumentId = ?", newDocumentId, oldDocumentId);
	}

	/** A new sticker, of priority 0 (the sticker form shows the priority as a number and reads it back). */
	public CatStickerClient createVolatileCatStickerClient() {
		CatStickerClient sticker = Records.createVolatile(CatStickerClient.class, volatileTag());
		sticker.setPriority(0L);
		return sticker;
	}

	public CatStickerClient loadCatSticker(Long stickerId, ClientTag tag) {
		return Records.load(CatStickerClient.class, stickerId, tag);
	}

	public CatStickerClient saveCatSticker(CatStickerClient sticker, Long userId, int level, ClientTag tag) {
		return Records.save(sticker, userId, level, tag);
	}

	/**
	 * Deletes the sticker and takes it off the products, link by link, so that a product's open
	 * sticker list hears of it (and does not save the link again).
	 */
	public void deleteCatSticker(Long stickerId) {
		for (CatProductStickerClient link : Records.list(CatProductStickerClient.class, "CatStickerId = ?", generic(), stickerId))
			Records.delete(CatProductStickerClient.class, link.getProductStickerId());
		// The sticker row goes last, after its links, so no link is left naming a deleted sticker.
		Records.delete(CatStickerClient.class, stickerId);
	}

	public List<CatStickerClient> loadAllCatSticker(ClientTag tag) {
		return Records.list(CatStickerClient.class, null, tag);
	}

	public CatProductStickerClient createVolatileCatProductStickerClient(CatProductLocalClient productLocal, CatStickerClient sticker) {
		CatProductStickerClient productSticker = Records.createVolatile(CatProductStickerClient.class, volatileTag());
		productSticker.setCatProductLocal(productLocal);
		productSticker.setCatSticker(sticker);
		return productSticker;
	}

	public CatProductStickerClient saveCatProductSticker(CatProductStickerClient productSticker, Long userId, int level, ClientTag tag) {
		return Records.save(productSticker, userId, level, tag);
	}

	public void deleteCatProductSticker(Long productLocalId, Long stickerId) {
		// Deletes every link of the pair, duplicates included; none does nothing.
		for (CatProductStickerClient s : Records.list(CatProductStickerClient.class, "CatProductLocalId = ? AND CatStickerId = ?",
				generic(), productLocalId, stickerId))
			Records.delete(CatProductStickerClient.class, s.getProductStickerId());
	}

	public List<CatProductStickerClient> loadAllCatProductSticker4Product(Long productLocalId, ClientTag tag) {
		return Records.list(CatProductStickerClient.class, "CatProductLocalId = ?", tag, productLocalId);
	}

	// manufacturers

	public CatManufacturerClient getDefaulManufacturer() {
		return Records.load(CatManufacturerClient.class, DEFAULT_ID, generic());
	}

	public List<CatManufacturerClient> loadAllCatManufacturer(ClientTag tag) {
		// Leaves out the default manufacturer (id 1) and sorts by name.
		return Records.query(CatManufacturerClient.class, "SELECT * FROM CAT_Manufacturer WHERE ManufacturerId <> ? ORDER BY Name", tag,
				DEFAULT_ID);
	}

	public List<CatManufacturerClient> loadAllManufacturer4Name(String name, ClientTag tag) {
		// Exact name match; several manufacturers with one name all come back.
		return Records.list(CatManufacturerClient.class, "Name = ?", tag, name);
	}

	public CatManufacturerClient loadCatManufacturer(Long manufacturerId, ClientTag tag) {
		return Records.load(CatManufacturerClient.class, manufacturerId, tag);
	}

	public CatManufacturerClient saveCatManufacturer(CatManufacturerClient manufacturer, Long userId, int level, ClientTag tag) {
		return Records.save(manufacturer, userId, level, tag);
	}

	/** Moves everything that names the merged manufacturers to the target, then deletes them. */
	public void mergeCatManufacturer(long targetId, List<Long> mergedIds) throws RecordNotFoundException_Exception {
		// The target is checked first: an unknown target throws before anything moves.
		found(Records.load(CatManufacturerClient.class, targetId, generic()), CatManufacturerClient.class, targetId);
		for (Long id : mergedIds) {
			// A Long id against the long targetId unboxes, so this is a value test: target 7 with
			// merged [7, 9, null] moves and deletes only 9.
			if (id == null || id == targetId)
				continue;
			// Five tables name a manufacturer; each is repointed before the manufacturer row is
			// deleted, so none keeps the old id.
			for (String table : new String[] { "CAT_Product", "CAT_PricingRule", "CAT_AppTreeManufacturerFilter", "CAT_ManufacturerSupplier",
					"CAT_SupplierManufRef" })
				execute("UPDATE " + table + " SET CatManufacturerId = ? WHERE CatManufacturerId = ?", targetId, id);
			Records.delete(CatManufacturerClient.class, id);
		}
	}

	/** Maps the supplier's manufacturer name to another manufacturer, with the products the old one had from that supplier. */
	public void replaceCatManufacturer(Long manufacturerSupplierId, Long newManufacturerId, Long oldManufacturerId) {
		// The mapping now names the new manufacturer and its New2Check flag is cleared, so
		// loadNewCatManufacturerSupplier no longer lists it.
		execute("UPDATE CAT_ManufacturerSupplier SET CatManufacturerId = ?, New2Check = 0 WHERE ManufacturerSupplierId = ?",
				newManufacturerId, manufacturerSupplierId);
		// Only products still on the old manufacturer that the mapping's supplier has a stock line
		// for are moved; the old manufacturer's products from other suppliers stay with it.
		execute("UPDATE CAT_Product SET CatManufacturerId = ? WHERE CatManufacturerId = ? AND ProductId IN (SELECT s.CatProductId"
				+ " FROM CAT_Stock s JOIN CAT_ManufacturerSupplier m ON m.CatSupplierId = s.CatSupplierId WHERE m.ManufacturerSupplierId = ?)",
				newManufacturerId, oldManufacturerId, manufacturerSupplierId);
	}

	public List<CatManufacturerSupplierClient> loadAllCatManufacturerSupplier4Manufacturer(long manufacturerId, ClientTag tag) {
		return Records.list(CatManufacturerSupplierClient.class, "CatManufacturerId = ?", tag, manufacturerId);
	}

	/** The supplier's manufacturer names still to check. */
	public List<CatManufacturerSupplierClient> loadNewCatManufacturerSupplier(Long supplierId, ClientTag tag) {
		// New2Check = 1 marks a name still to check; replaceCatManufacturer clears it.
		return Records.list(CatManufacturerSupplierClient.class, "CatSupplierId = ? AND New2Check = 1", tag, supplierId);
	}

	public CatManufacturerSupplierClient saveCatManufacturerSupplier(CatManufacturerSupplierClient mapping, Long userId, int level,
			ClientTag tag) {
		return Records.save(mapping, userId, level, tag);
	}

	// basic trees and supplier categories

	public CatBasicTreeClient getDefaultBasicTree() {
		return Records.load(CatBasicTreeClient.class, DEFAULT_ID, generic());
	}

	public CatBasicTreeClient loadCatBasicTree(Long basicTreeId, ClientTag tag) throws RecordNotFoundException_Exception {
		return found(Records.load(CatBasicTreeClient.class, basicTreeId, tag), CatBasicTreeClient.class, basicTreeId);
	}

	public CatBasicTreeClient saveCatBasicTree(CatBasicTreeClient basicTree, Long userId, int level, ClientTag tag) {
		return Records.save(basicTree, userId, level, tag);
	}

	/** A new leaf under the parent. */
	public CatBasicTreeClient createVolatileCatBasicTreeClient(CatBasicTreeClient parent) {
		CatBasicTreeClient tree = Records.createVolatile(CatBasicTreeClient.class, volatileTag());
		// parent must not be null; the new tree is a leaf until children are added, and
		// blankValues afterwards fills only numbers still null.
		tree.setParentTreeId(parent.getBasicTreeId());
		tree.setLastNode(true);
		blankValues(tree);
		return tree;
	}

	public List<CatBasicTreeClient> loadCatBasicTreeChildren(Long basicTreeId, ClientTag tag) {
		// A root is its own parent, so it is kept out of its own children.
		return Records.list(CatBasicTreeClient.class, "ParentTreeId = ? AND BasicTreeId <> ?", tag, basicTreeId, basicTreeId);
	}

	public void removeCatBasicTree(Long basicTreeId) {
		// Deletes the tree row only; its products, supplier categories and maps are moved by
		// moveAllProduct, moveAllCatSupplierCategory and moveAllCatTreeMap, which are separate
		// calls.
		Records.delete(CatBasicTreeClient.class, basicTreeId);
	}

	/** Marks the basic tree as a leaf when it has no children left; gives the new mark. */
	public boolean updateCatBasicTreeLastNode(long basicTreeId) {
		// Counts children without the tree itself, as a root is its own parent, and binds the
		// boolean as the LastNode value. Example: once its last child is gone the count is 0 and
		// LastNode becomes true.
		boolean last = Records.count(CatBasicTreeClient.class, "ParentTreeId = ? AND BasicTreeId <> ?", basicTreeId, basicTreeId) == 0;
		execute("UPDATE CAT_BasicTree SET LastNode = ? WHERE BasicTreeId = ?", last, basicTreeId);
		return last;
	}

	public CatSupplierCategoryClient getDefaultCatSupplierCategory() {
		return Records.load(CatSupplierCategoryClient.class, DEFAULT_ID, generic());
	}

	public List<CatSupplierCategoryClient> loadAllCatSupplierCategory4BasicTree(Long basicTreeId, ClientTag tag) {
		return Records.list(CatSupplierCategoryClient.class, "CatBasicTreeId = ?", tag, basicTreeId);
	}

	public List<CatSupplierCategoryClient> loadAllCatSupplierCategoryNew4Supplier(Long supplierId, ClientTag tag) {
		return Records.list(CatSupplierCategoryClient.class, "CatSupplierId = ? AND NewCategory = 1", tag, supplierId);
	}

	public List<CatSupplierCategoryClient> loadCatSupplierCategories(Long supplierId, ClientTag tag) {
		return Records.list(CatSupplierCategoryClient.class, "CatSupplierId = ?", tag, supplierId);
	}

	public CatSupplierCategoryClient loadCatSupplierCategory4SupplierAndCategory(Long supplierId, String category, ClientTag tag) {
		// The supplier's category text must match exactly; the first match wins.
		return one(CatSupplierCategoryClient.class, "CatSupplierId = ? AND SupplierCategory = ?", tag, supplierId, category);
	}

	public CatSupplierCategoryClient saveCatSupplierCategory(CatSupplierCategoryClient category, Long userId, int level, ClientTag tag) {
		return Records.save(category, userId, level, tag);
	}

	public void moveAllCatSupplierCategory(Long fromBasicTreeId, Long toBasicTreeId) {
		// Repoints supplier categories, so products moved later by moveAllProduct4SupCat land in
		// the new tree.
		execute("UPDATE CAT_SupplierCategory SET CatBasicTreeId = ? WHERE CatBasicTreeId = ?", toBasicTreeId, fromBasicTreeId);
	}

	/** The lines of business: the basic trees right under the top of the tree (a root, or a child of the "none" tree). */
	public List<CatBasicTreeClient> loadAllCatBasicTreeLob(ClientTag tag) {
		// The inner select finds the tops: any tree but id 1 that has no parent, is its own parent
		// or hangs under id 1; the result is their children. Example: tree 5 under 1 and tree 12
		// under 5 give 12, not 5.
		return Records.list(CatBasicTreeClient.class, "BasicTreeId <> ParentTreeId AND ParentTreeId IN (SELECT t.BasicTreeId FROM"
				+ " CAT_BasicTree t WHERE t.BasicTreeId <> ? AND (t.ParentTreeId IS NULL OR t.ParentTreeId = t.BasicTreeId"
				+ " OR t.ParentTreeId = ?))", tag, DEFAULT_ID, DEFAULT_ID);
	}

	/** Keeps the basic tree's picture (resolution 0: thumb, 1: low, 2: high) and gives its address. */
	public String uploadBasicTreeImage(byte[] image, int resolution, String fileName) {
		// Each resolution gets its own folder, basictree/0, basictree/1 or basictree/2, so one
		// file name at two resolutions does not clash.
		return upload(image, "basictree/" + resolution, fileName);
	}

	// menus (app trees) and their maps

	public CatAppTreeClient getDefaultAppTree() {
		return Records.load(CatAppTreeClient.class, DEFAULT_ID, generic());
	}

	public CatAppTreeClient getDefaultCatAppTreeSearch() {
		// The search screen uses the same default menu, id 1.
		return getDefaultAppTree();
	}

	public CatAppTreeClient createVolatileCatAppTreeClient(Date createdDate, EmpUserClient createdBy) {
		CatAppTreeClient appTree = Records.createVolatile(CatAppTreeClient.class, volatileTag());
		appTree.setCreatedDate(createdDate);
		appTree.setCreatedByEmp(createdBy);
		// the menu and page editors show the node's mirrored node (none: 0)
		appTree.setCopyOfAppTreeId(0L);
		// Both flags start false, so a new menu is neither a leaf nor a product holder until the
		// editor sets them.
		appTree.setLastNode(false);
		appTree.setProductFillable(false);
		return appTree;
	}

	public CatAppTreeClient loadCatAppTree(Long appTreeId, ClientTag tag) throws RecordNotFoundException_Exception {
		return found(Records.load(CatAppTreeClient.class, appTreeId, tag), CatAppTreeClient.class, appTreeId);
	}

	public CatAppTreeClient loadAppTreeRecord(Long appTreeId, ClientTag tag) throws RecordNotFoundException_Exception {
		return loadCatAppTree(appTreeId, tag);
	}

	/** Saves the menu; its parent id follows the parent it holds. */
	public CatAppTreeClient saveCatAppTree(CatAppTreeClient appTree, Long userId, int level, ClientTag tag) {
		try {
			// When a parent object is held, its id overwrites the stored parent id; when only an
			// id is held, the parent object is loaded with the caller's tag. With neither, the
			// menu is saved as it is.
			if (appTree.getCatAppTreeParent() != null)
				appTree.setParentAppTreeId(appTree.getCatAppTreeParent().getAppTreeId());
			else if (appTree.getParentAppTreeId() != null)
				// a site's root is its own parent: reading it again would undo the edits being saved
				appTree.setCatAppTreeParent(appTree.getParentAppTreeId().equals(appTree.getAppTreeId()) ? appTree
						: Records.load(CatAppTreeClient.class, appTree.getParentAppTreeId(), tag));
		} catch (com.belrorex.service.exception.FetchException e) {
			// A FetchException from the parent getter is rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return Records.save(appTree, userId, level, tag);
	}

	public void saveAppTreeOnline(Long appTreeId, boolean online, Long userId) {
		// Changes only the IsOnline column, without reading or saving the rest of the menu.
		execute("UPDATE CAT_AppTree SET IsOnline = ? WHERE AppTreeId = ?", online, appTreeId);
	}

	/** Menus, parents before children. */
	private static List<CatAppTreeClient> appTrees(String where, ClientTag tag, Object... params) {
		// Deleted menus and the default menu (id 1) are always left out. The where text is pasted
		// in as is, so callers give fixed conditions with ? placeholders and pass the values as
		// params.
		return Records.query(CatAppTreeClient.class, "SELECT * FROM CAT_AppTree WHERE Deleted = 0 AND AppTreeId <> " + DEFAULT_ID
				+ (where == null ? "" : " AND " + where) + " ORDER BY Level, OrderNumber, AppTreeId", tag, params);
	}

	/** The menu and all the menus under it. */
	List<Long> subTree(long appTreeId) {
		List<Long> ids = new ArrayList<Long>();
		ids.add(appTreeId);
		// Breadth-first walk: the loop reads ids.size() each pass, so ids added while walking are
		// visited too. Example: 10 with children 11 and 12, and 13 under 11, gives [10, 11, 12,
		// 13].
		for (int i = 0; i < ids.size(); i++)
			for (Map<String, Object> row : Store.get().rows("SELECT AppTreeId FROM CAT_AppTree WHERE ParentAppTreeId = ? AND AppTreeId <> ?",
					ids.get(i), ids.get(i))) {
				Long id = ((Number) row.get("AppTreeId")).longValue();
				// AppTreeId <> ? skips a root listed as its own child, and ids.contains stops a
				// loop of parents from running forever; each visited menu costs one query. Deleted
				// menus are walked too, and appTrees drops them when the ids are read back.
				if (!ids.contains(id))
					ids.add(id);
			}
		return ids;
	}

	/** All the menus, their pages with the templates they hold (the page tree shows them). */
	public List<CatAppTreeClient> loadAllCatAppTree(ClientTag tag) {
		List<CatAppTreeClient> trees = appTrees(null, tag);
		for (CatAppTreeClient tree : trees)
			try {
				// Each menu that has a page passes it, with the same tag, to
				// SiteFactory.withTemplates; a FetchException in this step is swallowed for that
				// menu alone and the whole list is still returned.
				if (tree.getSitePage() != null)
					SiteFactory.withTemplates(tree.getSitePage(), tag);
			} catch (com.belrorex.service.exception.FetchException e) {
				// the page is read with the menu: nothing to fetch
			}
		return trees;
	}

	public List<CatAppTreeClient> loadAllActiveAppTreeRootNode(ClientTag tag) {
		// A root has no parent, parent 0, or itself as parent.
		return appTrees("(ParentAppTreeId IS NULL OR ParentAppTreeId = 0 OR ParentAppTreeId = AppTreeId)", tag);
	}

	/** The menu with all the menus under it. */
	public List<CatAppTreeClient> loadAllAppTreeChild(Long appTreeId, ClientTag tag) {
		// The ids go back through appTrees, so deleted menus and id 1 drop out and the list comes
		// back in level order.
		List<Long> ids = subTree(appTreeId);
		return appTrees("AppTreeId IN (" + marks(ids) + ")", tag, ids.toArray());
	}

	public List<CatAppTreeClient> loadAppTreeNodeChilds(Long appTreeId, ClientTag tag) {
		// Keeps the menu out of its own children when it is a root.
		return appTrees("ParentAppTreeId = ? AND AppTreeId <> ?", tag, appTreeId, appTreeId);
	}

	public List<CatAppTreeClient> loadAppTreeNodeChildsOnglet(Long appTreeId, ClientTag tag) {
		return loadAppTreeNodeChilds(appTreeId, tag);
	}

	public List<CatAppTreeClient> loadAppTreeNodeChildsProductFillable(Long appTreeId, ClientTag tag) {
		return appTrees("ParentAppTreeId = ? AND AppTreeId <> ? AND ProductFillable = 1", tag, appTreeId, appTreeId);
	}

	/** The tabs of the site: the children of its main menu. */
	public List<CatAppTreeClient> loadAppTreeNodeChildsOnglet4Site(Long siteId, ClientTag tag) {
		// A site without a main menu gives a new empty list, not null.
		CatAppTreeClient main = loadCatAppTreeMainModule(siteId, tag);
		return main == null ? new ArrayList<CatAppTreeClient>() : loadAppTreeNodeChilds(main.getAppTreeId(), tag);
	}

	public List<CatAppTreeClient> loadAppTreeNodeChilds4Site(Long siteId, ClientTag tag) {
		// The same query as loadAllCatAppTreeNode4Site: every menu tied to the site, at any depth.
		return appTrees("SiteSiteId = ?", tag, siteId);
	}

	public List<CatAppTreeClient> loadAllCatAppTreeNode4Site(Long siteId, ClientTag tag) {
		return appTrees("SiteSiteId = ?", tag, siteId);
	}

	/** The catalogue menus: the trees of the main menus, each from its site's root. */
	public List<CatAppTreeClient> loadAllCatAppTreeMainModule(ClientTag tag) {
		List<Long> ids = new ArrayList<Long>();
		// Each main menu adds the whole tree from its root; two mains with one root add their ids
		// twice, which the IN list matches once. No main menu gives IN (NULL) and an empty list.
		for (CatAppTreeClient main : appTrees("Main = 1", tag))
			ids.addAll(subTree(main.getRootAppTreeId()));
		return appTrees("AppTreeId IN (" + marks(ids) + ")", tag, ids.toArray());
	}

	/** The site's tree from its root, which holds its main menu. */
	public List<CatAppTreeClient> loadAllCatAppTreeMainModule(Long siteId, ClientTag tag) {
		CatAppTreeClient main = loadCatAppTreeMainModule(siteId, tag);
		// The tree is read from the main menu's root, not from the main menu itself, so other
		// menus under that root come too.
		return main == null ? new ArrayList<CatAppTreeClient>() : loadAllAppTreeChild(main.getRootAppTreeId(), tag);
	}

	/** The site's tree from its root, online or not. */
	public List<CatAppTreeClient> loadOnlineOffLineCatAppTree4MainModule(Long siteId, ClientTag tag) {
		// Calls loadAllCatAppTreeMainModule, whose query has no IsOnline condition, so online and
		// offline menus both come back.
		return loadAllCatAppTreeMainModule(siteId, tag);
	}

	public CatAppTreeClient loadCatAppTreeMainModule(ClientTag tag) {
		// With several main menus, the first in level, order number and id order wins.
		return first(appTrees("Main = 1", tag));
	}

	public CatAppTreeClient loadCatAppTreeMainModule(Long siteId, ClientTag tag) {
		return first(appTrees("Main = 1 AND SiteSiteId = ?", tag, siteId));
	}

	/** The main menu under the shop's menu. */
	public CatAppTreeClient loadCatAppTreeMainModuleForSite(Long appTreeId, ClientTag tag) {
		// Looks only among the direct children of the given menu.
		return first(appTrees("Main = 1 AND ParentAppTreeId = ?", tag, appTreeId));
	}

	/** The site's main menu, when it is online. */
	public CatAppTreeClient loadOnlineAppTreeRootNode(Long siteId, ClientTag tag) {
		// null when the site's main menu is offline or missing.
		return first(appTrees("Main = 1 AND IsOnline = 1 AND SiteSiteId = ?", tag, siteId));
	}

	public List<CatAppTreeClient> loadAllCatAppTreeForProduct(Long productLocalId, ClientTag tag) {
		// Menus reached from the local product through its product's basic tree and the tree maps
		// naming that tree.
		return appTrees("AppTreeId IN (SELECT m.CatAppTreeId FROM CAT_TreeMap m JOIN CAT_Product p ON p.CatBasicTreeId = m.CatBasicTreeId"
				+ " JOIN CAT_ProductLocal l ON l.CatProductId = p.ProductId WHERE l.ProductLocalId = ?)", tag, productLocalId);
	}

	public List<CatAppTreeClient> loadAppTreeForSitePage(String pageId, ClientTag tag) throws RecordNotFoundException_Exception {
		// The page id is text, unlike the numeric ids elsewhere.
		return appTrees("SitePageId = ?", tag, pageId);
	}

	public List<CatAppTreeClient> loadCatAppTree4CatSearchRule(Long searchRuleId, ClientTag tag) {
		return appTrees("CatSearchRuleId = ?", tag, searchRuleId);
	}

	/** Whether a basic tree is mapped to the menu as its canonical place. */
	public boolean isCannonicalAppTree(Long appTreeId) {
		// True when at least one map of the menu has CanonicalMap set.
		return Records.count(CatTreeMapClient.class, "CatAppTreeId = ? AND CanonicalMap = 1", appTreeId) > 0;
	}

	/** Whether the menu can stop holding products: no basic tree is mapped to it. */
	public boolean checkIfValideCandidatForNoProd(Long appTreeId) {
		// True only when no tree map names the menu at all.
		return Records.count(CatTreeMapClient.class, "CatAppTreeId = ?", appTreeId) == 0;
	}

	public CatTreeMapClient createVolatileCatTreeMap(CatAppTreeClient appTree, CatBasicTreeClient basicTree) {
		CatTreeMapClient map = Records.createVolatile(CatTreeMapClient.class, volatileTag());
		map.setCatAppTree(appTree);
		map.setCatBasicTree(basicTree);
		// The plain ids are copied from the objects at creation, so a tree not yet saved gives a
		// null id here even if it is saved later.
		map.setAppTreeId(appTree.getAppTreeId());
		map.setBasicTreeId(basicTree.getBasicTreeId());
		return map;
	}

	public CatTreeMapClient saveCatTreeMap(CatTreeMapClient map, Long userId, int level, ClientTag tag) {
		return Records.save(map, userId, level, tag);
	}

	public void deleteCatTreeMap(Long appTreeId, Long basicTreeId) {
		// Removes every map of the pair; none does nothing.
		for (CatTreeMapClient map : Records.list(CatTreeMapClient.class, "CatAppTreeId = ? AND CatBasicTreeId = ?", generic(), appTreeId,
				basicTreeId))
			Records.delete(CatTreeMapClient.class, map.getTreeMapId());
	}

	public List<CatTreeMapClient> loadAllBasicTreeForAppTree(Long appTreeId, ClientTag tag) throws RecordNotFoundException_Exception {
		return Records.list(CatTreeMapClient.class, "CatAppTreeId = ?", tag, appTreeId);
	}

	public List<CatTreeMapClient> loadAllAppTreeMapForBasicTree(Long basicTreeId, ClientTag tag) {
		return Records.list(CatTreeMapClient.class, "CatBasicTreeId = ?", tag, basicTreeId);
	}

	public void moveAllCatTreeMap(Long fromBasicTreeId, Long toBasicTreeId) {
		// Both CatBasicTreeId and BasicTreeId are set, so the two columns keep naming the same
		// tree.
		execute("UPDATE CAT_TreeMap SET CatBasicTreeId = ?, BasicTreeId = ? WHERE CatBasicTreeId = ?", toBasicTreeId, toBasicTreeId,
				fromBasicTreeId);
	}

	public CatAppTreeManufacturerFilterClient createVolatileCatAppTreeManufacturerFilterClient(CatAppTreeClient appTree,
			CatManufacturerClient manufacturer) {
		CatAppTreeManufacturerFilterClient filter = Records.createVolatile(CatAppTreeManufacturerFilterClient.class, volatileTag());
		filter.setCatAppTree(appTree);
		filter.setCatManufacturer(manufacturer);
		return filter;
	}

	public CatAppTreeManufacturerFilterClient loadCatAppTreeManufacturerFilter(Long appTreeId, Long manufacturerId, ClientTag tag) {
		return one(CatAppTreeManufacturerFilterClient.class, "CatAppTreeId = ? AND CatManufacturerId = ?", tag, appTreeId, manufacturerId);
	}

	public CatAppTreeManufacturerFilterClient saveCatAppTreeManufacturerFilter(CatAppTreeManufacturerFilterClient filter, Long userId,
			int level, ClientTag tag) {
		return Records.save(filter, userId, level, tag);
	}

	public void deleteCatAppTreeManufacturerFilter(Long appTreeId, Long manufacturerId) {
		// No filter for the pair does nothing.
		CatAppTreeManufacturerFilterClient filter = loadCatAppTreeManufacturerFilter(appTreeId, manufacturerId, generic());
		if (filter != null)
			Records.delete(CatAppTreeManufacturerFilterClient.class, filter.getAppTreeManufacturerFilterId());
	}

	public List<CatAppTreeManufacturerFilterClient> loadAllAppTreeManufacturerFilterForAppTree(long appTreeId, ClientTag tag) {
		return Records.list(CatAppTreeManufacturerFilterClient.class, "CatAppTreeId = ?", tag, appTreeId);
	}

	public CatAppTreeComparatorMapClient createVolatileCatAppTreeComparatorMapClient(CatAppTreeClient appTree, CustAccountClient account) {
		CatAppTreeComparatorMapClient map = Records.createVolatile(CatAppTreeComparatorMapClient.class, volatileTag());
		map.setCatAppTree(appTree);
		map.setCustAccount(account);
		return map;
	}

	public CatAppTreeComparatorMapClient saveCatAppTreeComparatorMapClient(CatAppTreeComparatorMapClient map, Long userId, int level,
			ClientTag tag) {
		return Records.save(map, userId, level, tag);
	}

	/** The menus the comparator's feed holds. */
	public List<CatAppTreeComparatorMapClient> loadAppTree4Comparator(Long accountId, ClientTag tag) {
		return Records.list(CatAppTreeComparatorMapClient.class, "CustAccountId = ?", tag, accountId);
	}

	/** Forgets the menus the comparator's feed holds. */
	public void deleteAppTree4Comparator(Long accountId) {
		// Every map of the account goes, one delete per map.
		for (CatAppTreeComparatorMapClient map : Records.list(CatAppTreeComparatorMapClient.class, "CustAccountId = ?", generic(), accountId))
			Records.delete(CatAppTreeComparatorMapClient.class, map.getAppTreeComparatorMapId());
	}

	// specs, values, combos, search rules

	public List<CatMeasureClient> loadAllCatMeasure(ClientTag tag) throws RecordNotFoundException_Exception {
		return Records.list(CatMeasureClient.class, null, tag);
	}

	public CatSpecClient createVolatileCatSpecClient() {
		return Records.createVolatile(CatSpecClient.class, volatileTag());
	}

	public CatSpecClient saveCatSpec(CatSpecClient spec, Long userId, int level, ClientTag tag) {
		return Records.save(spec, userId, level, tag);
	}

	public CatSpecClient loadCatSpec(Long specId, ClientTag tag) throws RecordNotFoundException_Exception {
		return found(Records.load(CatSpecClient.class, specId, tag), CatSpecClient.class, specId);
	}

	/** The spec with its values read. */
	public CatSpecClient loadCatSpecWithValues(Long specId, ClientTag tag) throws RecordNotFoundException_Exception {
		// One read for the spec, one for its values; a missing spec throws before the values are
		// read.
		CatSpecClient spec = loadCatSpec(specId, tag);
		spec.setCatSpecValues(loadCatSpecValues4CatSpec(specId, tag));
		return spec;
	}

	/** Deletes the spec with its values, combo values, product values and search criteria. */
	public void deleteCatSpec(Long specId) {
		// Search combos name search specs, not the spec, so they are deleted while the search
		// specs still exist for the subquery to find; the spec row itself goes last.
		execute("DELETE FROM CAT_SearchCombo WHERE CatSearchSpecId IN (SELECT SearchSpecId FROM CAT_SearchSpec WHERE CatSpecId = ?)", specId);
		for (String table : new String[] { "CAT_SearchSpec", "CAT_SpecValue", "CAT_ComboValue", "CAT_SpecMap" })
			execute("DELETE FROM " + table + " WHERE CatSpecId = ?", specId);
		Records.delete(CatSpecClient.class, specId);
	}

	/** Moves the values, combo values, product values and search criteria of the merged specs to the target, then deletes them. */
	public void mergeCatSpec(long targetId, List<Long> mergedIds, ClientTag tag) {
		// An unknown target returns without doing anything, unlike mergeCatManufacturer, which
		// throws.
		if (Records.load(CatSpecClient.class, targetId, tag) == null)
			return;
		for (Long id : mergedIds) {
			// A Long id against the long targetId is a value test, so the target found in its own
			// list is skipped.
			if (id == null || id == targetId)
				continue;
			for (String table : new String[] { "CAT_SpecValue", "CAT_ComboValue", "CAT_SpecMap", "CAT_SearchSpec" })
				execute("UPDATE " + table + " SET CatSpecId = ? WHERE CatSpecId = ?", targetId, id);
			// CAT_SearchSpec also keeps the spec in SpecId, which saveCatSearchSpec fills from its
			// spec; it is moved too so both columns keep naming the target.
			execute("UPDATE CAT_SearchSpec SET SpecId = ? WHERE SpecId = ?", targetId, id);
			Records.delete(CatSpecClient.class, id);
		}
	}

	/** The specs the products of the menu have, a page of them by name. */
	public List<CatSpecClient> loadCatSpec4AppTree(Long appTreeId, int first, int max, ClientTag tag) {
		// SPEC_IN_APPTREE is declared further down, which a method body may use freely.
		// Parameters: menu id, then max, then first.
		return Records.query(CatSpecClient.class, "SELECT s.* FROM CAT_Spec s WHERE " + SPEC_IN_APPTREE + " ORDER BY s.Name LIMIT ? OFFSET ?",
				tag, appTreeId, max, first);
	}

	public long countCatSpec4AppTree(Long appTreeId) {
		return number("SELECT COUNT(*) AS N FROM CAT_Spec s WHERE " + SPEC_IN_APPTREE, appTreeId);
	}

	/**
	 * Its only ? is the menu id, which both users pass first; only basic trees mapped directly to
	 * the menu count.
	 */
	private static final String SPEC_IN_APPTREE = "s.SpecId IN (SELECT sm.CatSpecId FROM CAT_SpecMap sm JOIN CAT_Product p"
			+ " ON p.ProductId = sm.CatProductId JOIN CAT_TreeMap m ON m.CatBasicTreeId = p.CatBasicTreeId WHERE m.CatAppTreeId = ?)";

	public List<CatSpecClient> loadCatSpecLikeName(String name, int first, int max, ClientTag tag) throws RecordNotFoundException_Exception {
		// The name is matched anywhere in the spec name; a null name becomes the literal text
		// "%null%".
		return Records.query(CatSpecClient.class, "SELECT * FROM CAT_Spec WHERE Name LIKE ? ORDER BY Name LIMIT ? OFFSET ?", tag,
				"%" + name + "%", max, first);
	}

	public long countCatSpecLikeName(String name) throws RecordNotFoundException_Exception {
		// Counts with the same pattern as loadCatSpecLikeName, so the pages and the count agree.
		return Records.count(CatSpecClient.class, "Name LIKE ?", "%" + name + "%");
	}

	public List<CatSpecMapClient> loadCatProductSpec(long productId, ClientTag tag) {
		return Records.list(CatSpecMapClient.class, "CatProductId = ?", tag, productId);
	}

	/**
	 * The specs of the products side by side: one row per spec name, with each product's value in
	 * the order of the ids ("" where a product has none).
	 */
	public List<BeanCatProdSpecClient> loadCatProductSpecs(List<Long> productIds, ClientTag tag) {
		// Rows are keyed by spec name in a LinkedHashMap, so they keep the order in which names
		// first appear, and specs of different ids sharing one name share a row.
		Map<String, BeanCatProdSpecClient> rows = new LinkedHashMap<String, BeanCatProdSpecClient>();
		for (int i = 0; i < productIds.size(); i++) {
			for (Map<String, Object> r : Store.get().rows("SELECT s.Name AS SpecName, me.Name AS Measure, sm.DisplayValue AS Value"
					+ " FROM CAT_SpecMap sm JOIN CAT_Spec s ON s.SpecId = sm.CatSpecId LEFT JOIN CAT_Measure me ON me.MeasureId = s.CatMeasureId"
					+ " WHERE sm.CatProductId = ? ORDER BY s.Name", productIds.get(i))) {
				String name = String.valueOf(r.get("SpecName"));
				BeanCatProdSpecClient row = rows.get(name);
				if (row == null) {
					row = new BeanCatProdSpecClient();
					row.setSpecName(name);
					// The measure is taken from the first product where the spec name appears.
					row.setSpecMeasure(r.get("Measure") == null ? "" : r.get("Measure").toString());
					// A new row starts with one "" per product, so products that lack the spec
					// keep "". Example: ids [4, 9], 4 has Weight 2, 9 has Weight 3 and Color red:
					// Weight ["2", "3"], Color ["", "red"].
					row.setSpecValues(new ArrayList<String>(Collections.nCopies(productIds.size(), "")));
					rows.put(name, row);
				}
				// Position i is this product's place in productIds; a second value of the same
				// name for one product replaces the first.
				row.getSpecValues().set(i, r.get("Value") == null ? "" : r.get("Value").toString());
			}
		}
		return new ArrayList<BeanCatProdSpecClient>(rows.values());
	}

	public CatSpecValueClient saveCatSpecValue(CatSpecValueClient specValue, Long userId, int level, ClientTag tag) {
		return Records.save(specValue, userId, level, tag);
	}

	public void deleteCatSpecValue(Long specValueId) {
		Records.delete(CatSpecValueClient.class, specValueId);
	}

	public List<CatSpecValueClient> loadCatSpecValues4CatSpec(Long specId, ClientTag tag) {
		return Records.list(CatSpecValueClient.class, "CatSpecId = ?", tag, specId);
	}

	public List<CatSpecValueClient> loadCatSpecValue4ComboValue(Long comboValueId, ClientTag tag) {
		return Records.list(CatSpecValueClient.class, "CatComboValueId = ?", tag, comboValueId);
	}

	/** The values of combo specs named like the text that no combo value holds yet. */
	public List<CatSpecValueClient> loadCatSpecValueNotMapped(String specName, ClientTag tag) {
		// A value counts as unmapped with no combo value or the default one (id 1); only specs
		// marked ComboValue or ComboMultiValue qualify.
		return Records.query(CatSpecValueClient.class, "SELECT v.* FROM CAT_SpecValue v JOIN CAT_Spec s ON s.SpecId = v.CatSpecId"
				+ " WHERE s.Name LIKE ? AND (s.ComboValue = 1 OR s.ComboMultiValue = 1) AND (v.CatComboValueId IS NULL OR v.CatComboValueId = ?)"
				+ " ORDER BY v.SpecValueId", tag, "%" + specName + "%", DEFAULT_ID);
	}

	public CatComboValueClient getDefaultComboValueClient() {
		return Records.load(CatComboValueClient.class, DEFAULT_ID, generic());
	}

	public CatComboValueClient createVolatileCatComboValueClient() {
		return Records.createVolatile(CatComboValueClient.class, volatileTag());
	}

	public CatComboValueClient loadCatComboValue(Long comboValueId, ClientTag tag) {
		return Records.load(CatComboValueClient.class, comboValueId, tag);
	}

	public CatComboValueClient saveCatComboValue(CatComboValueClient comboValue, Long userId, int level, ClientTag tag) {
		return Records.save(comboValue, userId, level, tag);
	}

	/** Deletes the combo value: its spec values go back to the default one, its search choices go. */
	public void deleteCatComboValue(Long comboValueId) {
		// Spec values fall back to the default combo value (id 1) rather than null, which
		// loadCatSpecValueNotMapped reads as unmapped again.
		execute("UPDATE CAT_SpecValue SET CatComboValueId = ? WHERE CatComboValueId = ?", DEFAULT_ID, comboValueId);
		execute("DELETE FROM CAT_SearchCombo WHERE CatComboValueId = ?", comboValueId);
		Records.delete(CatComboValueClient.class, comboValueId);
	}

	public List<CatComboValueClient> loadCatComboValue4CatSpec(Long specId, ClientTag tag) {
		return Records.list(CatComboValueClient.class, "CatSpecId = ?", tag, specId);
	}

	public CatSearchRuleClient getDefaultSearchRule() {
		return Records.load(CatSearchRuleClient.class, DEFAULT_ID, generic());
	}

	public CatSearchRuleClient createVolatileCatSearchRuleClient() {
		return Records.createVolatile(CatSearchRuleClient.class, volatileTag());
	}

	public CatSearchRuleClient saveCatSearchRule(CatSearchRuleClient rule, Long userId, int level, ClientTag tag) {
		return Records.save(rule, userId, level, tag);
	}

	public void deleteCatSearchRule(Long searchRuleId) {
		Records.delete(CatSearchRuleClient.class, searchRuleId);
	}

	public CatSearchRuleClient loadCatSearchRule(Long searchRuleId, ClientTag tag) throws RecordNotFoundException_Exception {
		return found(Records.load(CatSearchRuleClient.class, searchRuleId, tag), CatSearchRuleClient.class, searchRuleId);
	}

	public List<CatSearchRuleClient> loadAllSearchRule(ClientTag tag) throws RecordNotFoundException_Exception {
		return Records.list(CatSearchRuleClient.class, null, tag);
	}

	/** The search rule of the menu. */
	public CatSearchRuleClient loadCatSearchRule4AppTree(Long appTreeId, ClientTag tag) throws RecordNotFoundException_Exception {
		CatAppTreeClient appTree = loadCatAppTree(appTreeId, tag);
		try {
			// A menu without a rule throws with the key "of menu 5" for menu 5; a missing menu
			// already threw in loadCatAppTree.
			return found(appTree.getCatSearchRule(), CatSearchRuleClient.class, "of menu " + appTreeId);
		} catch (com.belrorex.service.exception.FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The search rule of the menu, with its search specs and their selectable combo values read. */
	public CatSearchRuleClient fetchCatSearchRule4AppTree(Long appTreeId, ClientTag tag) throws RecordNotFoundException_Exception {
		CatSearchRuleClient rule = loadCatSearchRule4AppTree(appTreeId, tag);
		// Search specs come in Ordering then id order; each then gets only its selectable combos,
		// at one query per spec.
		List<CatSearchSpecClient> specs = loadCatSearchSpec4CatSearchRule(rule.getSearchRuleId(), tag);
		for (CatSearchSpecClient spec : specs)
			spec.setCatSearchCombos(Records.list(CatSearchComboClient.class, "CatSearchSpecId = ? AND Selectable = 1", tag,
					spec.getSearchSpecId()));
		rule.setCatSearchSpecs(specs);
		return rule;
	}

	public CatSearchSpecClient createVolatileCatSearchSpecClient() {
		return Records.createVolatile(CatSearchSpecClient.class, volatileTag());
	}

	/** Saves the search spec; its rule and spec ids follow the rule and spec it holds. */
	public CatSearchSpecClient saveCatSearchSpec(CatSearchSpecClient searchSpec, Long userId, int level, ClientTag tag) {
		try {
			// The plain rule and spec ids are refreshed from the held objects before saving; an
			// object that is not set leaves its id as it was.
			if (searchSpec.getCatSearchRule() != null)
				searchSpec.setSearchRuleId(searchSpec.getCatSearchRule().getSearchRuleId());
			if (searchSpec.getCatSpec() != null)
				searchSpec.setSpecId(searchSpec.getCatSpec().getSpecId());
		} catch (com.belrorex.service.exception.FetchException e) {
			throw new IllegalStateException(e);
		}
		return Records.save(searchSpec, userId, level, tag);
	}

	public void deleteCatSearchSpec(Long specId, Long searchRuleId) {
		// Parameters go spec first, rule second; each search spec's combos are deleted before it,
		// as they name it.
		for (CatSearchSpecClient searchSpec : Records.list(CatSearchSpecClient.class, "CatSpecId = ? AND CatSearchRuleId = ?", generic(),
				specId, searchRuleId)) {
			execute("DELETE FROM CAT_SearchCombo WHERE CatSearchSpecId = ?", searchSpec.getSearchSpecId());
			Records.delete(CatSearchSpecClient.class, searchSpec.getSearchSpecId());
		}
	}

	public List<CatSearchSpecClient> loadCatSearchSpec4CatSearchRule(Long searchRuleId, ClientTag tag) {
		return Records.query(CatSearchSpecClient.class, "SELECT * FROM CAT_SearchSpec WHERE CatSearchRuleId = ? ORDER BY Ordering, SearchSpecId",
				tag, searchRuleId);
	}

	public List<CatSearchComboClient> loadCatSearchCombo4CatSearchSpec(Long searchRuleId, Long specId, ClientTag tag) {
		// Unlike fetchCatSearchRule4AppTree, this gives selectable and unselectable combos alike.
		return Records.query(CatSearchComboClient.class, "SELECT c.* FROM CAT_SearchCombo c JOIN CAT_SearchSpec s ON s.SearchSpecId = c.CatSearchSpecId"
				+ " WHERE s.CatSearchRuleId = ? AND s.CatSpecId = ? ORDER BY c.SearchComboId", tag, searchRuleId, specId);
	}

	public CatSearchComboClient saveCatSearchCombo(CatSearchComboClient searchCombo, Long userId, int level, ClientTag tag) {
		return Records.save(searchCombo, userId, level, tag);
	}

	/** Offers the new combo value in every search on its spec. */
	public void generateCatSearchCombo4NewComboValue(Long comboValueId) {
		// Every search spec on the combo value's spec gets a selectable choice; NOT EXISTS skips
		// pairs already present, so running it twice adds nothing.
		execute("INSERT INTO CAT_SearchCombo (CatComboValueId, CatSearchSpecId, Selectable) SELECT c.ComboValueId, s.SearchSpecId, 1"
				+ " FROM CAT_ComboValue c JOIN CAT_SearchSpec s ON s.CatSpecId = c.CatSpecId WHERE c.ComboValueId = ? AND NOT EXISTS"
				+ " (SELECT 1 FROM CAT_SearchCombo x WHERE x.CatComboValueId = c.ComboValueId AND x.CatSearchSpecId = s.SearchSpecId)",
				comboValueId);
	}

	/** Offers all the combo values of the spec in the new search spec of the rule. */
	public void generateCatSearchCombo4NewSearchSpec(Long searchRuleId, Long specId) {
		// The same insert limited to one rule and spec; pairs already present are again skipped.
		execute("INSERT INTO CAT_SearchCombo (CatComboValueId, CatSearchSpecId, Selectable) SELECT c.ComboValueId, s.SearchSpecId, 1"
				+ " FROM CAT_ComboValue c JOIN CAT_SearchSpec s ON s.CatSpecId = c.CatSpecId WHERE s.CatSearchRuleId = ? AND s.CatSpecId = ?"
				+ " AND NOT EXISTS (SELECT 1 FROM CAT_SearchCombo x WHERE x.CatComboValueId = c.ComboValueId AND x.CatSearchSpecId = s.SearchSpecId)",
				searchRuleId, specId);
	}

	// pricing and taxes

	/** A new rule of the default type and supplier strategy, no value yet, in force always (as a permanent rule). */
	public CatPricingRuleClient createVolatileCatPricingRuleClient() {
		CatPricingRuleClient rule = Records.createVolatile(CatPricingRuleClient.class, volatileTag());
		rule.setValue(0d);
		rule.setOpenQuotePrice(0d);
		rule.setMiniMarginPercentage(0d);
		// Start and end come from Convertion, so the rule is in force over the whole range those
		// two dates give.
		rule.setStartDate(Convertion.creationBelrorex());
		rule.setEndDate(Convertion.endOfTime());
		return rule;
	}

	public CatPricingRuleClient saveCatPricingRule(CatPricingRuleClient rule, Long userId, int level, ClientTag tag) {
		return Records.save(rule, userId, level, tag);
	}

	public CatPricingRuleClient loadCatPricingRule(Long pricingRuleId, ClientTag tag) throws RecordNotFoundException_Exception {
		return found(Records.load(CatPricingRuleClient.class, pricingRuleId, tag), CatPricingRuleClient.class, pricingRuleId);
	}

	/** The shop's rules in force now or later. */
	public List<CatPricingRuleClient> loadCatPricingRulesCurrent(Long shopAccountId, ClientTag tag)
			throws RecordNotFoundException_Exception {
		// Permanent rules always come back; others unless their end has passed, so rules that
		// start later come back too.
		return Records.list(CatPricingRuleClient.class, "SiteShopAccountId = ? AND (MainRule = 1 OR EndDate IS NULL OR EndDate >= NOW())", tag,
				shopAccountId);
	}

	/**
	 * The rule the shop applies to the local product now: a temporary rule before the permanent
	 * one, the product's own rule before its manufacturer's and basic tree's, the default rule last.
	 */
	public CatPricingRuleClient choosePricingRule(long shopAccountId, long productLocalId, ClientTag tag) {
		// Parameters: local id, shop, three default ids for the filters, three for the sort. Each
		// of local product, manufacturer and basic tree must equal the product's or be id 1. ORDER
		// BY puts false before true: temporary rules (MainRule 0) first, then rules naming the
		// local product itself, its manufacturer, its tree. Example: a temporary tree rule beats a
		// permanent product rule. An unknown local id leaves l and p NULL, so only rules with all
		// three at id 1 match.
		return first(Records.query(CatPricingRuleClient.class, "SELECT r.* FROM CAT_PricingRule r LEFT JOIN CAT_ProductLocal l ON l.ProductLocalId = ?"
				+ " LEFT JOIN CAT_Product p ON p.ProductId = l.CatProductId WHERE r.SiteShopAccountId = ?"
				+ " AND (r.MainRule = 1 OR (r.StartDate <= NOW() AND (r.EndDate IS NULL OR r.EndDate >= NOW())))"
				+ " AND (r.CatProductLocalId = l.ProductLocalId OR r.CatProductLocalId = ?)"
				+ " AND (r.CatManufacturerId = p.CatManufacturerId OR r.CatManufacturerId = ?)"
				+ " AND (r.CatBasicTreeId = p.CatBasicTreeId OR r.CatBasicTreeId = ?)"
				+ " ORDER BY r.MainRule, r.CatProductLocalId = ?, r.CatManufacturerId = ?, r.CatBasicTreeId = ?, r.PricingRuleId", tag,
				productLocalId, shopAccountId, DEFAULT_ID, DEFAULT_ID, DEFAULT_ID, DEFAULT_ID, DEFAULT_ID, DEFAULT_ID));
	}

	/**
	 * Another rule of the shop on the same basic tree, local product and manufacturer, of the same
	 * kind (permanent or temporary), that overlaps the dates (a permanent rule always does), or null.
	 */
	public CatPricingRuleClient checkCatPricingRuleExist(Long shopAccountId, Long basicTreeId, Long productLocalId, long manufacturerId,
			XMLGregorianCalendar start, XMLGregorianCalendar end, boolean mainRule, long pricingRuleId, ClientTag tag) {
		// The rule itself is excluded by its id, so re-checking a saved rule does not find that
		// same rule.
		String where = "SiteShopAccountId = ? AND CatBasicTreeId = ? AND CatProductLocalId = ? AND CatManufacturerId = ? AND MainRule = ?"
				+ " AND PricingRuleId <> ?";
		if (mainRule)
			return one(CatPricingRuleClient.class, where, tag, shopAccountId, basicTreeId, productLocalId, manufacturerId, true, pricingRuleId);
		// Overlap of temporary rules: the other starts by the new end and ends, if at all, on or
		// after the new start. Example: existing 1 to 10, new 5 to 20: found. A null start or end
		// gives a NULL comparison and no match.
		return one(CatPricingRuleClient.class, where + " AND StartDate <= ? AND (EndDate IS NULL OR EndDate >= ?)", tag, shopAccountId,
				basicTreeId, productLocalId, manufacturerId, false, pricingRuleId, date(end), date(start));
	}

	public CatPreferedSupplierStrategyClient getPricingRuleTypeSpecificSupplier() {
		return Records.load(CatPreferedSupplierStrategyClient.class, STRATEGY_SPECIFIC_SUPPLIER, generic());
	}

	public List<CatPreferedSupplierStrategyClient> loadAllCatPreferedSupplierStrategy(ClientTag tag) {
		return Records.list(CatPreferedSupplierStrategyClient.class, null, tag);
	}

	public List<CatPricingRuleTypeClient> loadAllCatPricingRuleType(ClientTag tag) {
		return Records.list(CatPricingRuleTypeClient.class, null, tag);
	}

	/**
	 * The price the shop sells the product at: its local cost with the margin (in percent) of the
	 * rule chosen for it, at least the rule's minimum margin; null when no rule or cost is known.
	 */
	public Double computeShopSellPrice(long shopAccountId, long productId, ClientTag tag) {
		CatProductLocalClient local = getCatProductLocal(productId, tag);
		// With no local product, 0 is passed; a rule may still be found, but the null check below
		// then gives null.
		CatPricingRuleClient rule = choosePricingRule(shopAccountId, local == null ? 0 : local.getProductLocalId(), tag);
		if (rule == null || local == null || local.getCost() == null)
			return null;
		// The margin is the larger of the rule's value and its minimum margin, missing ones
		// counted as 0. Example: cost 80, value 25, minimum 10 gives 80 × 1.25 = 100.0.
		double margin = Math.max(rule.getValue() == null ? 0 : rule.getValue(),
				rule.getMiniMarginPercentage() == null ? 0 : rule.getMiniMarginPercentage());
		// Rounded to cents: cost 19.99 at 15 gives 22.9885, times 100 is 2298.85, Math.round gives
		// 2299, so 22.99.
		return Math.round(local.getCost() * (1 + margin / 100) * 100) / 100.0;
	}

	public CatTaxClient getDefaultVat() {
		// Reads the tax fixed by TAX_DEFAULT, the same one createVolatileCatProductLocalClient
		// gives new products.
		return Records.load(CatTaxClient.class, TAX_DEFAULT, generic());
	}

	public List<CatTaxClient> loadAllCatTax(ClientTag tag) {
		return Records.list(CatTaxClient.class, null, tag);
	}

	/** The tax whose rate is within the margin of the rate, the closest one, or null. */
	public CatTaxClient loadCatTaxFromPercentValue(double rate, double margin, ClientTag tag) {
		// BETWEEN includes both ends: rate 20 with margin 0.5 keeps taxes from 19.5 to 20.5,
		// nearest first; none in range, or a negative margin, gives null.
		return first(Records.query(CatTaxClient.class, "SELECT * FROM CAT_Tax WHERE TaxAmount BETWEEN ? AND ? ORDER BY ABS(TaxAmount - ?)", tag,
				rate - margin, rate + margin, rate));
	}

	// stock

	/** A new stock line: empty texts, nothing in stock, no costs yet, sellable and reliable. */
	public CatStockClient createVolatileCatStockClient() {
		CatStockClient stock = Records.createVolatile(CatStockClient.class, volatileTag());
		blankValues(stock);
		// blankValues gives Boolean properties false, so sellable and reliable are set to true
		// after it.
		stock.setSellable(true);
		stock.setReliable(true);
		return stock;
	}

	public CatStockClient saveCatStock(CatStockClient stock, Long userId, int level, ClientTag tag) {
		return Records.save(stock, userId, level, tag);
	}

	public List<CatStockClient> loadCatStocks(Long productId, ClientTag tag) throws RecordNotFoundException_Exception {
		return Records.list(CatStockClient.class, "CatProductId = ?", tag, productId);
	}

	/** The supplier's stock line with the reference; none is an error. */
	public CatStockClient loadCatStock4Supplier(Long supplierId, String supplierRef, ClientTag tag) throws RecordNotFoundException_Exception {
		// The exception names the supplier reference only, not the supplier.
		return found(one(CatStockClient.class, "CatSupplierId = ? AND SupplierRef = ?", tag, supplierId, supplierRef), CatStockClient.class,
				supplierRef);
	}

	public List<CatStockClient> loadCatStock4SupplierCategory(Long supplierId, String supplierCategory, ClientTag tag) {
		return Records.list(CatStockClient.class, "CatSupplierId = ? AND SupplierCategory = ?", tag, supplierId, supplierCategory);
	}

	public List<CatStockClient> loadCatStock4SupplierProduct(Long supplierId, Long productLocalId, ClientTag tag) {
		// The subquery turns the local product id into its product id, which stock lines name.
		return Records.list(CatStockClient.class, "CatSupplierId = ? AND CatProductId = (SELECT CatProductId FROM CAT_ProductLocal"
				+ " WHERE ProductLocalId = ?)", tag, supplierId, productLocalId);
	}

	/**
	 * Sets the product's quantity available from its sellable stock lines, and, when asked, the
	 * local product's cost to the cheapest of them that has stock.
	 */
	public void computeCatProductStockLiveUpdated(Long productLocalId, boolean updateCost) {
		// Only sellable lines count, and no such lines sum to 0. Example: sellable lines of 5 and
		// 2 with an unsellable 3 give 7.
		execute("UPDATE CAT_Product p JOIN CAT_ProductLocal l ON l.CatProductId = p.ProductId SET p.QuantityAvail = (SELECT"
				+ " COALESCE(SUM(s.QuantityAvail), 0) FROM CAT_Stock s WHERE s.CatProductId = p.ProductId AND s.Sellable = 1)"
				+ " WHERE l.ProductLocalId = ?", productLocalId);
		// The cheapest sellable line that has stock sets the cost; with none, COALESCE keeps the
		// old cost. Example: costs 12 at 0, 10 at 4 and 11 at 1 give 10.
		if (updateCost)
			execute("UPDATE CAT_ProductLocal l SET l.Cost = COALESCE((SELECT MIN(s.Cost) FROM CAT_Stock s WHERE s.CatProductId = l.CatProductId"
					+ " AND s.Sellable = 1 AND s.QuantityAvail > 0), l.Cost) WHERE l.ProductLocalId = ?", productLocalId);
	}

	// suppliers

	public CatSupplierClient getDefaulSupplier() {
		return Records.load(CatSupplierClient.class, DEFAULT_ID, generic());
	}

	public CatSupplierClient getCnetSupplier() {
		// Reads the supplier fixed by SUPPLIER_CNET under the generic tag.
		return Records.load(CatSupplierClient.class, SUPPLIER_CNET, generic());
	}

	public CatSupplierClient createVolatileCatSupplierClient() {
		CatSupplierClient supplier = Records.createVolatile(CatSupplierClient.class, volatileTag());
		// New suppliers have their empty numbers set to 0 before a screen shows them.
		blankValues(supplier);
		return supplier;
	}

	public CatSupplierClient saveCatSupplier(CatSupplierClient supplier, Long userId, int level, ClientTag tag) {
		return Records.save(supplier, userId, level, tag);
	}

	public CatSupplierClient loadCatSupplier(Long supplierId, ClientTag tag) throws RecordNotFoundException_Exception {
		return found(Records.load(CatSupplierClient.class, supplierId, tag), CatSupplierClient.class, supplierId);
	}

	public List<CatSupplierClient> loadAllCatSupplier(ClientTag tag) {
		// Leaves out the default supplier (id 1) and sorts by name.
		return Records.query(CatSupplierClient.class, "SELECT * FROM CAT_Supplier WHERE SupplierId <> ? ORDER BY Name", tag, DEFAULT_ID);
	}

	public CatSupplierContactClient createVolatileCatSupplierContactClient(CatSupplierClient supplier, CustContactClient contact) {
		CatSupplierContactClient link = Records.createVolatile(CatSupplierContactClient.class, volatileTag());
		link.setCatSupplier(supplier);
		link.setCustContact(contact);
		return link;
	}

	public CatSupplierContactClient saveCatSupplierContact(CatSupplierContactClient link, Long userId, int level, ClientTag tag) {
		return Records.save(link, userId, level, tag);
	}

	public CatSupplierContactClient loadCatSupplierContact(Long supplierId, Long contactId, ClientTag tag) {
		return one(CatSupplierContactClient.class, "CatSupplierId = ? AND CustContactId = ?", tag, supplierId, contactId);
	}

	public List<CatSupplierContactClient> loadCatSupplierContact4Contact(Long contactId, ClientTag tag) {
		return Records.list(CatSupplierContactClient.class, "CustContactId = ?", tag, contactId);
	}

	public List<CatSupplierContactClient> loadCatSupplierContact4Supplier(Long supplierId, ClientTag tag) {
		return Records.list(CatSupplierContactClient.class, "CatSupplierId = ?", tag, supplierId);
	}

	public void deleteCatSupplierContact(Long supplierId, Long contactId) {
		for (CatSupplierContactClient link : Records.list(CatSupplierContactClient.class, "CatSupplierId = ? AND CustContactId = ?", generic(),
				supplierId, contactId))
			Records.delete(CatSupplierContactClient.class, link.getSupplierContactId());
	}

	public CatSupplierConnectorClient createVolatileCatSupplierConnectorClient(CatSupplierClient supplier) {
		CatSupplierConnectorClient connector = Records.createVolatile(CatSupplierConnectorClient.class, volatileTag());
		connector.setCatSupplier(supplier);
		return connector;
	}

	public CatSupplierConnectorClient saveCatSupplierConnector(CatSupplierConnectorClient connector, Long userId, int level, ClientTag tag) {
		return Records.save(connector, userId, level, tag);
	}

	public CatSupplierCarrierClient saveCatSupplierCarrier(CatSupplierCarrierClient carrier, Long userId, int level, ClientTag tag) {
		return Records.save(carrier, userId, level, tag);
	}

	public CatSupplierManufRefClient saveCatSupplierManufRef(CatSupplierManufRefClient manufRef, Long userId, int level, ClientTag tag) {
		return Records.save(manufRef, userId, level, tag);
	}

	public List<CatConnectorClient> loadAllCatConnector(ClientTag tag) {
		return Records.list(CatConnectorClient.class, null, tag);
	}

	/** The files the supplier's catalogue imports came from. */
	public List<String> loadAllCatImportMetricFiles(Long supplierId, ClientTag tag) {
		List<String> files = new ArrayList<String>();
		// Reads raw rows rather than records; String.valueOf turns a NULL file name into the text
		// "null".
		for (Map<String, Object> row : Store.get().rows("SELECT DISTINCT FileName FROM CAT_ImportMetric WHERE SupplierId = ? ORDER BY FileName",
				supplierId))
			files.add(String.valueOf(row.get("FileName")));
		return files;
	}

	/** The import runs of the supplier's file started since the date. */
	public List<CatImportMetricClient> loadAllCatImportMetric4SupplierFile(Long supplierId, String fileName, XMLGregorianCalendar since,
			ClientTag tag) {
		// A null since date gives a NULL comparison and so an empty list.
		return Records.query(CatImportMetricClient.class, "SELECT * FROM CAT_ImportMetric WHERE SupplierId = ? AND FileName = ? AND StartDate >= ?"
				+ " ORDER BY StartDate", tag, supplierId, fileName, date(since));
	}
}
