package com.belrorex.main.treeImpls;

import com.belrorex.common.treetools.ITreeDataModel;

import java.util.Collection;

/**
 * The one tree holding the products found by a product search: the search view empties it with
 * rebuildTree and adds each page of results.
 */
public class ProductSearchContainerImpl extends ITreeDataModel {

	private static ProductSearchContainerImpl instance;

	private ProductSearchContainerImpl() {
		super("ProductSearchContainerImpl");
	}

	public static synchronized ProductSearchContainerImpl getInstance() {
		if (instance == null)
			instance = new ProductSearchContainerImpl();
		return instance;
	}

	/** Adds the products of a result page given as a plain object (a list). */
	public void addNodeList2Tree(Object list) {
		addNodeList2Tree((Collection<?>) list);
	}
}
