/*
 * Shows a read-only tree that groups a given set of local products under basic-tree nodes,
 * matching them by basic tree name when a node is expanded. The product and basic-tree lists come
 * from setProducts and setTrees, and the same lists decide which store changes concern the model
 * through isClientInterresting. The client tag is set before the input and the rebuild, so the
 * model's loads use it.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ProductRelatedTreeImpl extends ITreeDataModel {

	public final static String ID = ProductRelatedTreeImpl.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(ProductRelatedTreeImpl.class);
	/**
	 * Both lists start empty, so the rebuild in the constructor sees no products until setProducts
	 * and setTrees are called.
	 */
	private List<CatProductLocalClient> produits = new ArrayList<CatProductLocalClient>();
	private List<CatBasicTreeClient> trees = new ArrayList<CatBasicTreeClient>();

	public ProductRelatedTreeImpl(IClient client, ClientTag _clientTag) {
		super(ID);

		// assign the clientTag
		setClientTag(_clientTag);

		setInput(client);
		rebuildTree();
	}

	/**
	 * Under a basic-tree node, lists the products whose basic tree name equals the node's name,
	 * reloading each product first. A product that cannot be loaded or matched is logged and
	 * skipped; any other exception is logged and leaves the node unexpanded so it can be reloaded.
	 */
	protected void expandTreeNode(ITreeObject treeNode) {
		List<CatProductLocalClient> produit = new ArrayList<CatProductLocalClient>();
		try {
			if (!treeNode.wasExpended()) {
				treeNode.setExpended(true);
			} else return;

			if (treeNode.getNodeObject() instanceof CatBasicTreeClient) {
				for (CatProductLocalClient prod : produits) {
					try {
						// The reloaded copy, not the entry held in produits, is the one added to
						// the node.
						prod = CatFactory.getInstance().loadCatProductLocal(prod.getProductLocalId(), getClientTag());
						if (prod.getCatProduct().getCatBasicTree().getName().equals(((CatBasicTreeClient) treeNode.getNodeObject()).getName()))
							produit.add(prod);
					} catch (Exception e) {
						logger.warn("Could not load or match a local product for the basic tree", e);
					}
				}
				if (!produit.isEmpty())
					treeNode.addNodeList2Tree(produit);
			}
		} catch (Exception e) {
			logger.error("Could not expand the basic tree node", e);
			treeNode.setExpended(false);
		}
	}
	@Override
	public String getParentDaoClass(IClient child) {
		// Products hang under basic-tree nodes; any other client has no parent class here, so null
		// is returned.
		if (child instanceof CatProductLocalClient)
			return CatBasicTreeClient.class.getCanonicalName();

		return null;
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		if (daoClass == null)
			return false;

		if (daoClass.equals( CatBasicTreeClient.class.getCanonicalName() ) || daoClass.equals( CatProductLocalClient.class.getCanonicalName() ))
			return true;
		else
			return false;
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		// Without an input no change matters; otherwise a client matters only if the list set
		// through setTrees or setProducts contains it, as judged by equals.
		if (getInput() == null)
			return false;

		if (daoClient instanceof CatBasicTreeClient){
			return trees.contains( (CatBasicTreeClient) daoClient );
		}else if (daoClient instanceof CatProductLocalClient)
			return produits.contains( (CatProductLocalClient) daoClient );

		return false;
	}

	public void setProducts(List<CatProductLocalClient> _produits) {
		// Replaces the list by reference; nodes already expanded keep the products they were
		// given, because expandTreeNode runs only once per node.
		produits = _produits;
	}

	public void setTrees(List<CatBasicTreeClient> _trees) {
		trees = _trees;
	}

}
