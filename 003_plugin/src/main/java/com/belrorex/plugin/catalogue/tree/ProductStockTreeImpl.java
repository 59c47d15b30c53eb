/*
 * Lists the stock records of one local product, the model's input, as a flat set of CatStockClient
 * nodes. basicRebuild makes sure the product and its basic tree are loaded. Then loadCatStocks
 * reuses the stocks already held on the product when they look complete, and otherwise
 * fetchCatStocks asks CatFactory for them. isClientInterresting accepts a stock change only when
 * it belongs to the same product.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.List;

import org.apache.log4j.Logger;

public class ProductStockTreeImpl extends ITreeDataModel {

	public final static String ID = ProductStockTreeImpl.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(ProductStockTreeImpl.class);

	public ProductStockTreeImpl(IClient product, ClientTag _clientTag) {
		super(ID);

		// assign the clientTag
		setClientTag(_clientTag);

		setInput(product);
		rebuildTree();
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();

		if (getInput() != null) {
			CatProductLocalClient productLocal = (CatProductLocalClient) getInput();
			try {
				// The local product is reloaded when its product is absent or the product's basic
				// tree has not been fetched, so the later getCatProduct calls work on a loaded
				// object.
				if (productLocal.getCatProduct() == null)
					productLocal = CatFactory.getInstance().loadCatProductLocal(productLocal.getProductLocalId(), getClientTag());
				else if (!productLocal.getCatProduct().isCatBasicTreeFetched())
					productLocal = CatFactory.getInstance().loadCatProductLocal(productLocal.getProductLocalId(), getClientTag());

				List<CatStockClient> catStocks = null;
				catStocks = loadCatStocks(productLocal);
				addCatStocks(catStocks, productLocal.getCatProduct());

			} catch (FetchException e) {
				// A FetchException or a missing record on reload is logged and no stock nodes are
				// added.
				logger.error("Fetched exception (cat stocks) For ProductId:" + productLocal.getProductLocalId(), e);
			} catch (RecordNotFoundException_Exception e) {
				logger.error("Fetched exception (cat basic tree ) For ProductId:" + productLocal.getProductLocalId(), e);
			}
		}
	}

	private List<CatStockClient> loadCatStocks(CatProductLocalClient product) throws FetchException {
		List<CatStockClient> catStocks = null;

		// Held stocks are reused only when fetched and not starting with a null entry; a list like
		// [null] is loaded again, while a null or empty held list is kept as it is.
		if (product.getCatProduct().isCatStocksFetched()) {
			catStocks = product.getCatProduct().getCatStocks();
			if (catStocks != null && catStocks.size() > 0 && catStocks.get(0) == null)
				catStocks = fetchCatStocks(product);
		} else
			catStocks = fetchCatStocks(product);

		return catStocks;
	}

	private List<CatStockClient> fetchCatStocks(CatProductLocalClient product) {
		try {
			logger.debug("Stock Not Fetched For ProductId : " + product.getProductLocalId() + " -> Trying to fetch it from scratch");
			return CatFactory.getInstance().loadCatStocks(product.getProductLocalId(), super.getClientTag());
		} catch (RecordNotFoundException_Exception e) {
			// A missing stock record returns null, which addCatStocks treats as nothing to add.
			logger.info("Stock Not Fetched For ProductId:" + product.getProductLocalId() + " Contact IT.");
			return null;
		}

	}

	private void addCatStocks(List<CatStockClient> catStocks, CatProductClient catProductClient) {
		// Null and empty lists add no nodes.
		if (catStocks != null && catStocks.size() > 0)
			addNodeList2Tree(catStocks);
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		// Only stock records are kept in this tree.
		return daoClass.equals(CatStockClient.class.getCanonicalName());
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		try {
			// A null client, a missing input or an input without a product is not relevant;
			// otherwise the two products must be equal, and any exception, such as a non-stock
			// client failing the cast, is logged and gives false.
			if (daoClient == null || getInput() == null || ((CatProductLocalClient) getInput()).getCatProduct() == null)
				return false;
			else
				return ((CatProductLocalClient) getInput()).getCatProduct().equals(((CatStockClient) daoClient).getCatProduct());
		} catch (Exception e) {
			logger.error("input:" + getInput(), e);
			return false;
		}
	}
}
