/*
 * Builds a tree of suppliers, each holding only the categories that
 * loadAllCatSupplierCategoryNew4Supplier returns for it. The constructor loads every supplier,
 * marks the root expanded and passes each supplier node to timedExpandTreeNode. expandTreeNode
 * loads a supplier's categories once, guarded by the node's expanded flag. The remaining overrides
 * declare the two stored client types, place categories under suppliers, and accept only
 * categories flagged new.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatSupplierCategoryClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.apache.log4j.Logger;

public class TreeSupplierNewCategoryMappingImpl extends ITreeDataModel{
	
	private static final Logger logger = Logger.getLogger(TreeSupplierNewCategoryMappingImpl.class);
	
	@Override
	protected void expandTreeNode(ITreeObject treeNode) {
		if (!treeNode.wasExpended()) {
			// The flag is set before loading, so repeated expansion never reloads a supplier's
			// categories.
			treeNode.setExpended(true);
			if (treeNode.getNodeObject() instanceof CatSupplierClient) {
				CatSupplierClient supplier = (CatSupplierClient)treeNode.getNodeObject();
				List<CatSupplierCategoryClient> catSupplierCategories = CatFactory.getInstance().loadAllCatSupplierCategoryNew4Supplier(supplier.getSupplierId(),getClientTag());
				treeNode.addNodeList2Tree(catSupplierCategories);
			}
		}
	}

	public TreeSupplierNewCategoryMappingImpl(ClientTag _clientTag) {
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
			// Suppliers are top-level, so they and any other type get null.
			return CatSupplierClient.class.getCanonicalName() ;
		} 
		return null;
	}
	
	@Override
	public boolean isClientInterresting(IClient daoClient) {
		if (daoClient instanceof CatSupplierCategoryClient) {
			CatSupplierCategoryClient map = (CatSupplierCategoryClient)daoClient;
			// A category is accepted only when isNewCategory is true.
			return map.isNewCategory();
		}
		return (daoClient instanceof CatSupplierClient);
	}

}
