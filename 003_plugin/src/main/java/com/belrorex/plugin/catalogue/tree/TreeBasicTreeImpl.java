/*
 * Backs a lazily loaded tree of catalogue basic-tree categories. basicRebuild fills the root with
 * the children of the default basic tree. Each node loads its content only on its first expansion:
 * an inner node gets its child categories and products, and a leaf node (isLastNode) gets its tree
 * maps and supplier categories after its product count is resynchronised. isCopyPasteAllowed
 * decides which drops are accepted, and dropTreeNode hands the accepted source to a
 * relation-update object chosen by the source's type. deleteTreeNode removes a category only after
 * its contents have been moved to the parent.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatSupplierCategoryClient;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tool.BasicTreeMapTreeUpdate;
import com.belrorex.plugin.catalogue.tool.BasicTreeParentUpdate;
import com.belrorex.plugin.catalogue.tool.IdaoRelationUpdate;
import com.belrorex.plugin.catalogue.tool.ProductBasicTreeUpdate;
import com.belrorex.plugin.catalogue.tool.SupplierCategoryBasicTreeUpdate;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Tree model whose node objects are catalogue clients fetched through CatFactory, with the model's
 * client tag passed on each load.
 */
public class TreeBasicTreeImpl
		extends ITreeDataModel {

	/**
	 * Identifier equal to this class's canonical name.
	 */
	public static final String ID = TreeBasicTreeImpl.class.getCanonicalName();
	private final static Logger logger = Logger
			.getLogger(TreeBasicTreeImpl.class);

	/**
	 * The tree is built through rebuildTree during construction, so the model is filled before the
	 * caller gets it.
	 */
	public TreeBasicTreeImpl() {
		super("TreeBasicTreeImpl");
		rebuildTree();
	}

	/**
	 * Returns true only when the target holds a CatBasicTreeClient. Supplier categories and
	 * products (global or local) need a leaf target. A tree map needs a leaf target, a
	 * non-canonical map, and a target other than the map's current basic tree. A basic tree may go
	 * under any non-leaf, or under a leaf that was already expanded and has no children. A null
	 * target, identical nodes or equal node objects, and every other pairing give false.
	 */
	@Override
	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
		if (target == null)
			return false;
		Object oTarget = target.getNodeObject();
		Object oSource = source.getNodeObject();

		/**
		 * les elements doivent etre differents
		 */
		if ((target.equals(source))
				|| (target.getNodeObject().equals(source.getNodeObject())))
			return false;

		if ((oTarget instanceof CatBasicTreeClient)
				&& (oSource instanceof CatSupplierCategoryClient)) {
			/* on n'a le droit de mettre qu'à la fin de l'arbre */
			return ((CatBasicTreeClient) oTarget).isLastNode();
		} else if ((oTarget instanceof CatBasicTreeClient)
				&& ((oSource instanceof CatProductClient) || (oSource instanceof CatProductLocalClient))) {
			/* on n'a le droit de mettre qu'à la fin de l'arbre */
			return ((CatBasicTreeClient) oTarget).isLastNode();
		} else if ((oTarget instanceof CatBasicTreeClient)
				&& (oSource instanceof CatTreeMapClient)) {
			// If reading the map or its basic tree throws, the error is logged and the method
			// falls through to false.
			try {
				// E.g. a leaf with id 12 and a non-canonical map whose basic tree id is 7 give
				// true; the same map taken from basic tree 12 gives false, since it is already
				// there.
				return (((CatBasicTreeClient) oTarget).isLastNode())
						&& (!((CatTreeMapClient) oSource).isCanonicalMap())
						&& (!((CatBasicTreeClient) oTarget).getBasicTreeId()
								.equals(((CatTreeMapClient) oSource)
										.getCatBasicTree().getBasicTreeId()));
			} catch (Exception e) {
				logger.error("", e);
			}
		} else if ((oTarget instanceof CatBasicTreeClient)
				&& (oSource instanceof CatBasicTreeClient)) {
			CatBasicTreeClient btTarget = (CatBasicTreeClient) oTarget;
			if (!btTarget.isLastNode())
				return true;
			// une feuille deja depliee et vide peut recevoir un sous-arbre
			if (target.wasExpended() && !target.hasChildren())
				return true;
		}

		return false;
	}

	/**
	 * The expanded flag is set before any load, so a load that throws leaves the node marked
	 * expanded, and expansion does not try it again.
	 */
	@Override
	protected void expandTreeNode(ITreeObject treeNode) {
		if (treeNode.wasExpended()) {
			/** deja fait */
			return;
		}
		/** ca y est, ca va etre fait */
		treeNode.setExpended(true);

		/** on ne va faire de recherche que pour les BasicTree */
		if (!(treeNode.getNodeObject() instanceof CatBasicTreeClient))
			return;

		CatBasicTreeClient btNode = (CatBasicTreeClient) treeNode
				.getNodeObject();

		if (btNode.isLastNode()) {
			/* resynchronise le compteur de produits du noeud */
			long pCount = CatFactory.getInstance().countCatProduct4BasicTree(
					btNode.getBasicTreeId());
			// The stored count is saved under the system user id only when it differs from a fresh
			// count; e.g. stored 5 and counted 7 saves 7, while equal values cause no write.
			if (btNode.getProductRefCount() != pCount) {
				btNode.setProductRefCount(pCount);
				CatFactory.getInstance().saveCatBasicTree(btNode,
						UserContextSGS.getInstance().getSystemUserId(), 0,
						getClientTag());
			}
			// Each list starts empty, so a failed load is logged and adds nothing instead of
			// aborting the expansion; tree maps are added before supplier categories.
			List<CatTreeMapClient> mapTrees = new ArrayList<CatTreeMapClient>();
			try {
				mapTrees = CatFactory.getInstance()
						.loadAllAppTreeMapForBasicTree(btNode.getBasicTreeId(),
								getClientTag());
			} catch (Exception e) {
				logger.error("basicTreeId:" + btNode.getBasicTreeId(), e);
			}
			if (mapTrees.size() > 0) {
				treeNode.addNodeList2Tree(mapTrees);
			}

			List<CatSupplierCategoryClient> supCateg = new ArrayList<CatSupplierCategoryClient>();
			try {
				supCateg = CatFactory.getInstance()
						.loadAllCatSupplierCategory4BasicTree(
								btNode.getBasicTreeId(), getClientTag());
			} catch (Exception e) {
				logger.error("basicTreeId:" + btNode.getBasicTreeId(), e);
			}
			if (supCateg.size() > 0) {
				treeNode.addNodeList2Tree(supCateg);
			}
		} else {
			// Stays null if the load throws, and the node is then left as it is.
			List<CatBasicTreeClient> arbres = null;
			try {
				arbres = CatFactory.getInstance().loadCatBasicTreeChildren(
						btNode.getBasicTreeId(), getClientTag());
			} catch (Exception e) {
				logger.error("basicTreeId:" + btNode.getBasicTreeId(), e);
			}
			/* sans enfants, le noeud est marque comme feuille */
			if (arbres != null && !arbres.isEmpty())
				treeNode.addNodeList2Tree(arbres);
			else if (arbres != null) {
				// An inner node with no child categories becomes a leaf and is saved, so later
				// expansions take the leaf branch; its products are still loaded below in this
				// same pass.
				btNode.setLastNode(true);
				CatFactory.getInstance().saveCatBasicTree(btNode,
						UserContextSGS.getInstance().getSystemUserId(), 0,
						getClientTag());
			}

			/**
			 * on regarde aussi s'il y a des produits
			 */
			List<CatProductClient> products = new ArrayList<CatProductClient>();
			try {
				products = CatFactory.getInstance().loadCatProductForBasicTree(
						btNode.getBasicTreeId(), getClientTag());
			} catch (Exception e) {
				logger.error("basicTreeId:" + btNode.getBasicTreeId(), e);
			}
			if (products.size() > 0) {
				treeNode.addNodeList2Tree(products);
			}
		}
	}

	/**
	 * The update object is picked by the source's type, and updateParent is called with the
	 * target's node object. For a local product the update works on its global product; if that
	 * product cannot be fetched, nothing is updated. A source of any other type is not updated
	 * either. The returned list always holds just the source node.
	 */
	@Override
	public List<ITreeObject> dropTreeNode(ITreeObject target, ITreeObject source, int _dndOperation) {
		IdaoRelationUpdate update = null;
		if (source.getNodeObject() instanceof CatSupplierCategoryClient) {
			update = new SupplierCategoryBasicTreeUpdate(
					source.getNodeObject());
		} else if (source.getNodeObject() instanceof CatProductClient) {
			update = new ProductBasicTreeUpdate(
					source.getNodeObject());
		} else if (source.getNodeObject() instanceof CatProductLocalClient) {
			try {
				update = new ProductBasicTreeUpdate(
						((CatProductLocalClient) source.getNodeObject())
								.getCatProduct());
			} catch (FetchException e) {
				logger.error("CatProduct not Fetched while dropping ProductLocalId:"
						+ ((CatProductLocalClient) source.getNodeObject())
								.getProductLocalId(), e);
			}
		} else if (source.getNodeObject() instanceof CatBasicTreeClient) {
			update = new BasicTreeParentUpdate(
					source.getNodeObject());
		} else if (source.getNodeObject() instanceof CatTreeMapClient) {
			update = new BasicTreeMapTreeUpdate(
					source.getNodeObject());
		}
		if (update != null)
			update.updateParent(target.getNodeObject());
		List<ITreeObject> t = new ArrayList<ITreeObject>();
		t.add(source);
		return t;
	}

	/**
	 * For a basic-tree node, its tree maps and products are moved in storage to the parent's basic
	 * tree, the matching child nodes are moved in memory, and then the basic tree is removed. For
	 * a tree-map node, the map is deleted by its app-tree and basic-tree ids. For a product node,
	 * its category is reset. The parent's node object must be a CatBasicTreeClient, or the cast
	 * fails.
	 */
	@Override
	public void deleteTreeNode(ITreeObject treeNode) {
		if (treeNode.getNodeObject() instanceof CatBasicTreeClient) {
			long btfrom = ((CatBasicTreeClient) treeNode.getNodeObject())
					.getBasicTreeId();
			long btto = ((CatBasicTreeClient) treeNode.getParent()
					.getNodeObject()).getBasicTreeId();
			/* maintenant on va préparer la suppression de tout ce qu'il y a dedans */
			CatFactory.getInstance().moveAllCatTreeMap(btfrom, btto);
			CatFactory.getInstance().moveAllProduct(btfrom, btto);
			moveProdAndTreeMap(treeNode, treeNode.getParent());
			CatFactory.getInstance().removeCatBasicTree(
					((CatBasicTreeClient) treeNode.getNodeObject())
							.getBasicTreeId());
		} else if (treeNode.getNodeObject() instanceof CatTreeMapClient) {
			try {
				CatFactory.getInstance().deleteCatTreeMap(
						((CatTreeMapClient) treeNode.getNodeObject()).getId()
								.getAppTreeId(),
						((CatTreeMapClient) treeNode.getNodeObject()).getId()
								.getBasicTreeId());
			} catch (FetchException e) {
				logger.error(
						"Id Not fetched in CatTreeMapClient, sounds impossible.",
						e);
			}
		} else if (treeNode.getNodeObject() instanceof CatProductClient) {
			CatFactory.getInstance().resetProductCategory(
					((CatProductClient) treeNode.getNodeObject())
							.getProductId());
		}
	}

	/**
	 * Mirrors the storage move in the node tree. Each product and tree-map child gets btto's basic
	 * tree as its parent object and is re-hung under btto. btto is marked expanded, so
	 * expandTreeNode returns early and does not load the same items again from storage.
	 * Supplier-category children stay under btfrom.
	 */
	private void moveProdAndTreeMap(ITreeObject btfrom, ITreeObject btto) {
		ITreeObject enfants[] = btfrom.getChildren();
		for (int i = 0; i < enfants.length; i++) {
			if (enfants[i].getNodeObject() instanceof CatProductClient) {
				CatProductClient product2move = (CatProductClient) enfants[i]
						.getNodeObject();
				product2move
						.setCatBasicTree((CatBasicTreeClient) btto.getNodeObject());
				btfrom.removeChild(enfants[i]);
				btto.addChild(enfants[i]);
				if (!btto.wasExpended()) {
					btto.setExpended(true);
				}
			} else if (enfants[i].getNodeObject() instanceof CatTreeMapClient) {
				CatTreeMapClient map2move = (CatTreeMapClient) enfants[i]
						.getNodeObject();
				map2move.setCatBasicTree((CatBasicTreeClient) btto
						.getNodeObject());
				try {
					// The map's key also gets the new basic tree id; if the key cannot be fetched,
					// only the error is logged and the node is still moved.
					map2move.getId().setBasicTreeId(
							((CatBasicTreeClient) btto.getNodeObject())
									.getBasicTreeId());
				} catch (FetchException e) {
					logger.error("can't Fetch the key for TreeMap");
				}
				btfrom.removeChild(enfants[i]);
				btto.addChild(enfants[i]);
				if (!btto.wasExpended()) {
					btto.setExpended(true);
				}
			} else if (enfants[i].getNodeObject() instanceof CatSupplierCategoryClient) {

			}
		}
	}

	/**
	 * The default basic tree itself is not shown: its children become the top-level nodes. A
	 * failing load is logged and leaves the root empty.
	 */
	@Override
	public void basicRebuild() {
		clear();
		setExpended(true);
		try {
			List<CatBasicTreeClient> arbres = CatFactory.getInstance()
					.loadCatBasicTreeChildren(
							CatFactory.getInstance().getDefaultBasicTree()
									.getBasicTreeId(), getClientTag());
			this.addNodeList2Tree(arbres);
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	/**
	 * Only basic trees, products and tree maps count as stored here; supplier categories and local
	 * products are shown but not matched.
	 */
	@Override
	public boolean isClassStoredInTree(String daoClass) {
		if ((daoClass.equals(CatBasicTreeClient.class.getCanonicalName()))
				|| (daoClass.equals(CatProductClient.class.getCanonicalName()))
				|| (daoClass
						.equals(CatTreeMapClient.class.getCanonicalName())))
			return true;
		return false;

	}

	/**
	 * Every child is reported as having a basic-tree parent, whatever its type.
	 */
	@Override
	public String getParentDaoClass(IClient child) {
		return CatBasicTreeClient.class.getCanonicalName();
	}

	/**
	 * Every client is accepted.
	 */
	@Override
	public boolean isClientInterresting(IClient daoClient) {
		return true;
	}

	/**
	 * Adds the products of a basic-tree node without checking or setting the expanded flag, and
	 * does nothing for other node types. A failed load is logged and adds nothing.
	 */
	public void expandProducts(ITreeObject treeNode) {
		if (!(treeNode.getNodeObject() instanceof CatBasicTreeClient))
			return;

		CatBasicTreeClient btNode = (CatBasicTreeClient) treeNode
				.getNodeObject();

		List<CatProductClient> products = new ArrayList<CatProductClient>();
		try {
			products = CatFactory.getInstance().loadCatProductForBasicTree(
					btNode.getBasicTreeId(), getClientTag());
		} catch (Exception e) {
			logger.error("basicTreeId:" + btNode.getBasicTreeId(), e);
		}
		if (products.size() > 0) {
			treeNode.addNodeList2Tree(products);
		}

	}

}
