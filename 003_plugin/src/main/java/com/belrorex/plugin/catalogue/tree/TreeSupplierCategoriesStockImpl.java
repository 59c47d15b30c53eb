/*
 * Builds a lazily filled tree of suppliers, their categories, and the stock filed under each
 * category. The constructor loads all suppliers, marks the root expanded and passes each supplier
 * node to timedExpandTreeNode. expandTreeNode loads a supplier's categories, and for a category
 * node it loads the stock and adds one child for the category's basic tree. The node's expanded
 * flag makes each node load only once. The remaining overrides tell the base model which client
 * types are stored here and where they hang.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatSupplierCategoryClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.List;

import org.apache.log4j.Logger;

public class TreeSupplierCategoriesStockImpl extends ITreeDataModel{
	
	private static final Logger logger = Logger.getLogger(TreeSupplierCategoriesStockImpl.class);
	
	@Override
	protected void expandTreeNode(ITreeObject treeNode) {
		// The flag is set before loading, so a later call does nothing even when the load below
		// fails.
		if (!treeNode.wasExpended()) {
			treeNode.setExpended(true);
			if (treeNode.getNodeObject() instanceof CatSupplierClient) {
				CatSupplierClient supplier = (CatSupplierClient)treeNode.getNodeObject();
				List<CatSupplierCategoryClient> catSupplierCategories = CatFactory.getInstance().loadCatSupplierCategories(supplier.getSupplierId(),getClientTag());
				treeNode.addNodeList2Tree(catSupplierCategories);
			}

			if (treeNode.getNodeObject() instanceof CatSupplierCategoryClient) {
				CatSupplierCategoryClient map = (CatSupplierCategoryClient)treeNode.getNodeObject();
				try {
					// Stock is looked up by the supplier-category value first; if that returns
					// zero rows, a second lookup uses the category description instead.
					List<CatStockClient> stock = CatFactory.getInstance().loadCatStock4SupplierCategory(map.getCatSupplier().getSupplierId(),map.getSupplierCategory(), getClientTag());
					if (stock.size() == 0) {
						stock = CatFactory.getInstance().loadCatStock4SupplierCategory(map.getCatSupplier().getSupplierId(),map.getDescription(), getClientTag());
					}
					treeNode.addNodeList2Tree(stock);
					treeNode.addChild(new TreeObject(map.getCatBasicTree()));
				} catch (FetchException e) {
					logger.error("",e);
				}
			}
		}
	}

	public TreeSupplierCategoriesStockImpl(ClientTag _clientTag) {
		super("TreeSupplierNewCategoryMappingImpl");
		setClientTag(_clientTag);

		List<CatSupplierClient> suppliers = CatFactory.getInstance().loadAllCatSupplier(getClientTag());
		this.setExpended(true);
		addNodeList2Tree(suppliers);
		for (int i=0;i<this.getChildren().length;i++) {
			timedExpandTreeNode(this.getChildren()[i]);
		}
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		if ((daoClass.equals(CatSupplierClient.class.getCanonicalName())) ||
			(daoClass.equals(CatSupplierCategoryClient.class.getCanonicalName()))) {
				return true;
			}
		return false;
	}

	@Override
	public String getParentDaoClass(IClient child) {
		if (child instanceof CatSupplierCategoryClient) {
			return CatSupplierClient.class.getCanonicalName() ;
		} 
		return null;
	}
	
	@Override
	public boolean isClientInterresting(IClient daoClient) {
		// Category clients count only when isNewCategory is true; supplier clients always count,
		// and other types never do.
		if (daoClient instanceof CatSupplierCategoryClient) {
			CatSupplierCategoryClient map = (CatSupplierCategoryClient)daoClient;
			return map.isNewCategory();
		}
		return (daoClient instanceof CatSupplierClient);
	}

}
