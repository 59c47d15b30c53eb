/*
 * Moves one catalogue product to a new basic tree node or back to the default node, saving the
 * product each time as the system user. The constructor records the product's current node id, or
 * the default node's id when the current node cannot be fetched. getParentId returns this recorded
 * id, and later updates do not change it.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.service.exception.FetchException;

public class ProductBasicTreeUpdate implements IdaoRelationUpdate {

	public ProductBasicTreeUpdate(Object _product) {
		product = (CatProductClient) _product;
		try {
			parentId = product.getCatBasicTree().getBasicTreeId();
		} catch (FetchException e) {
			parentId = CatFactory.getInstance().getDefaultBasicTree()
					.getBasicTreeId();
		}
	}

	@Override
	public void updateParent(Object _object) {
		// Moving the product also resets its supplier category to the default and sets the
		// catalogue description mark before the save.
		CatBasicTreeClient _bt = (CatBasicTreeClient) _object;
		product.setCatBasicTree(_bt);
		product.setCatSupplierCategory(CatFactory.getInstance()
				.getDefaultCatSupplierCategory());
		product
				.setCategoryMark(LuFactory.getInstance()
						.getDescriptionMarkCatalogue());
		CatFactory.getInstance().saveCatProduct(
				product,
				UserContextSGS.getInstance().getSystemUserId(),
				0,
				ClientPoolTagger.getInstance().getGenericTag());
	}

	@Override
	public void updateToDefault() {
		product.setCatBasicTree(CatFactory.getInstance()
				.getDefaultBasicTree());
		CatFactory.getInstance().saveCatProduct(
				product,
				UserContextSGS.getInstance().getSystemUserId(),
				0,
				ClientPoolTagger.getInstance().getGenericTag());
	}

	private CatProductClient product;
	private long parentId;

	@Override
	public String getParentId() {
		// The id is returned as its decimal text; for example, 42 becomes "42".
		return "" + parentId;
	}

}
