/*
 * Tree model for dragging catalogue products. A paste is allowed only when the source wraps a
 * CatProductClient and getTreeObject finds no match for it. A drop creates and saves nothing; it
 * just hands back the source node.
 */
package com.belrorex.plugin.web.tplproduit.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatProductClient;

import java.util.ArrayList;
import java.util.List;

public  class ProductTreeImpl extends ITreeDataModel {

	public ProductTreeImpl() {
		super(ProductTreeImpl.class.getCanonicalName());
		rebuildTree();
	}


	public List<ITreeObject> dropTreeNode(ITreeObject target, ITreeObject source, int _dndOperation) {
		List<ITreeObject> t = new ArrayList<ITreeObject>();
		t.add(source);
		return t;
	}

	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
		Object oSource = source.getNodeObject();

		if (getTreeObject(oSource).size() > 0)
			return false;

		if (!(oSource instanceof CatProductClient))
			return false;
		return true;
	}

	/**
	 * Level 0 without a target, 1 for any target.
	 */
	public int getCopyPasteLevel(ITreeObject target, ITreeObject source) {
		if (target == null)
			return 0;
		return 1;
	}
}
