/*
 * Shows the bundle parts of one product. The constructor sets the client tag and the product as
 * input before rebuildTree, since basicRebuild reads both to load the parts by the product's id. A
 * null input or a product without an id leaves the tree as the base rebuild leaves it.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientTag;

import java.util.List;

public class TreeBundleImpl
		extends ITreeDataModel {

	public TreeBundleImpl(CatProductClient product, ClientTag _clientTag) {
		super("TreeBundleImpl");
		this.setClientTag(_clientTag);
		this.setInput(product);
		rebuildTree();
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		if ((getInput()==null) || ((CatProductClient) this.getInput()).getProductId()==null)
			return;
		List<CatBundleClient> bundleParts = CatFactory
				.getInstance().loadCatBundleParts(
						((CatProductClient) this.getInput()).getProductId(),
						getClientTag());
		if (bundleParts.size() > 0)
			this.addNodeList2Tree(bundleParts);
	}

	
}
