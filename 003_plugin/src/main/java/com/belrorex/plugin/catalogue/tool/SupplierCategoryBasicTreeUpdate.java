/*
 * Moves one supplier category under a basic tree node. The constructor records the current parent
 * id, falling back to the default basic tree's id when fetching the parent throws FetchException.
 * updateParent sets the new tree, saves as the system user, then moves the category's products.
 * updateToDefault reattaches it to the default tree and saves without moving products. getParentId
 * returns the id captured at construction, not one changed later.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatSupplierCategoryClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.service.exception.FetchException;

public class SupplierCategoryBasicTreeUpdate implements IdaoRelationUpdate{
	
	private CatSupplierCategoryClient supplierCategory;
	private long parentId;
	
	public SupplierCategoryBasicTreeUpdate( Object _supplierCategory)
	{
		// The argument must be a CatSupplierCategoryClient or the cast fails.
		supplierCategory = (CatSupplierCategoryClient) _supplierCategory;
		
		try {
			parentId =  supplierCategory.getCatBasicTree().getBasicTreeId();
		} catch (FetchException e) 
		{
			parentId =  CatFactory.getInstance().getDefaultBasicTree().getBasicTreeId();
		}
	}
	

	@Override
	public void updateParent(Object catBasicTree) 
	{
		CatBasicTreeClient bt = (CatBasicTreeClient) catBasicTree;
		supplierCategory.setNewCategory(false);
		supplierCategory.setCatBasicTree( bt);
		CatFactory.getInstance().saveCatSupplierCategory(supplierCategory, UserContextSGS.getInstance().getSystemUserId(), 
				0, ClientPoolTagger.getInstance().getGenericTag());
		
		 CatFactory.getInstance().moveAllProduct4SupCat(supplierCategory.getSupplierCategoryId(), UserContextSGS.getInstance().getSystemUserId());
	}

	@Override
	public void updateToDefault() 
	{
		//suppression du parent.
		supplierCategory.setCatBasicTree(CatFactory.getInstance().getDefaultBasicTree());
		CatFactory.getInstance().saveCatSupplierCategory(supplierCategory, UserContextSGS.getInstance().getSystemUserId(),
				0, ClientPoolTagger.getInstance().getGenericTag());
		
	}

	@Override
	public String getParentId() {
		return parentId + "";
	}

}
