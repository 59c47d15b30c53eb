/*
 * Builds a tree of spec-map entries for one product, loaded through CatFactory by an id chosen
 * from the input's type.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatSpecMapClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientTag;

import java.util.List;

public class TreeSpecMapImpl extends ITreeDataModel {
	
	
	public TreeSpecMapImpl(CatProductClient product, ClientTag _clientTag) {
		super("TreeSpecMapImpl");
		setClientTag(_clientTag);
		this.setInput(product);
		rebuildTree();
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		if ((getInput() != null) && (!getInput().isVolatile())) {
			long productId = 0;
			// The local id wins: a CatProductLocalClient input with local id 42 loads spec maps
			// for 42, while any other input uses getProductId.
			if (this.getInput() instanceof CatProductLocalClient) {
				productId = ((CatProductLocalClient)this.getInput()).getProductLocalId();
			} else {
				productId = ((CatProductClient)this.getInput()).getProductId();				
			}
			List<CatSpecMapClient> specsMap =CatFactory.getInstance().loadCatProductSpec(productId, getClientTag());
			// Nodes are added only when at least one spec map comes back.
			if (specsMap.size() > 0) {
				addNodeList2Tree(specsMap);
			}
		}
	}

	
}
