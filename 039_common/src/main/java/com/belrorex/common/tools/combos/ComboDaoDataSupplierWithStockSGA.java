/*
 * Builds a combo of the suppliers that hold the seed product in stock: loadDaoData reads the seed
 * held by ComboDaoDataAbstract, loads that product's stock rows from CatFactory, and keeps each
 * row's supplier when its available quantity is positive, once per supplier. The seed has to be
 * set before loading, or the list is empty. Any exception during the load is logged and the
 * suppliers gathered so far are returned.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The suppliers having the seed product (a CatProductClient) in stock.
 */
public class ComboDaoDataSupplierWithStockSGA extends ComboDaoDataAbstract {

	/**
	 * Logs a failed stock load together with the product id.
	 */
	private static final Logger logger = Logger.getLogger(ComboDaoDataSupplierWithStockSGA.class);

	protected ComboDaoDataSupplierWithStockSGA() {
		// The entries are CatSupplierClient objects taken from the stock rows, so that class name
		// goes to the superclass.
		super(CatSupplierClient.class.getCanonicalName());
	}

	public static ComboDaoDataSupplierWithStockSGA getInstance() {
		// The cast holds because the provider is asked for this very class with its own loader.
		return (ComboDaoDataSupplierWithStockSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataSupplierWithStockSGA.class, ComboDaoDataSupplierWithStockSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// instanceof is also false for a null seed, so an unset or wrong-typed seed returns this
		// empty list.
		List<IClient> list = new ArrayList<IClient>();
		if (!(getSeed() instanceof CatProductClient))
			return list;
		CatProductClient product = (CatProductClient) getSeed();
		// One try wraps the whole loop, so an exception on any row ends the scan and keeps only
		// the suppliers added before it.
		try {
			// The null check comes first so the quantity is never unboxed when null; list.contains
			// uses the suppliers' equals to avoid duplicates. For rows A with 5, A with 3, B with
			// 0 and C with null, the list is [A].
			for (CatStockClient stock : CatFactory.getInstance().loadCatStocks(product.getProductId(), getClientTag()))
				if (stock.getQuantityAvail() != null && stock.getQuantityAvail() > 0 && !list.contains(stock.getCatSupplier()))
					list.add(stock.getCatSupplier());
		} catch (Exception e) {
			// The product id in the message identifies which product's stock failed to load.
			logger.error("productId:" + product.getProductId(), e);
		}
		// Suppliers appear in the order their first stocked row came back from the factory.
		return list;
	}
}
