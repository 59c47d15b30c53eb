package com.belrorex.plugin.searchengine.tree;

import com.belrorex.common.treetools.ITreeDataModel;

/**
 * Tree model with no overrides, named and rebuilt once on construction.
 */
public class ProductSearchContainer extends ITreeDataModel{

	public ProductSearchContainer() {
		super("ProductSearchContainerImpl");
		rebuildTree();
	}

	
}
