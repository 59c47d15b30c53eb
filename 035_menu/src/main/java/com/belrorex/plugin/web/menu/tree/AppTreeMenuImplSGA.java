/*
 * Keeps a tree of sites and their app-tree nodes in one shared instance that is built when it is
 * first created. A rebuild loads every site and attaches each site's app-tree nodes under their
 * parent ids, while expansion loads children lazily. Dropping an app-tree node onto a site or onto
 * another app-tree node re-parents it. The move recomputes level, root, path and type, saves the
 * node, then walks and saves all of its descendants so their levels and paths stay consistent.
 */
package com.belrorex.plugin.web.menu.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SiteSiteClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.Activator;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.StringOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class AppTreeMenuImplSGA extends ITreeDataModel {

	public static final String		ID		= AppTreeMenuImplSGA.class.getCanonicalName();

	private static final Logger	logger	= Logger.getLogger(AppTreeMenuImplSGA.class);

	/**
	 * The constructor builds the tree right away, so the instance handed out by getInstance is
	 * already populated.
	 */
	private AppTreeMenuImplSGA() {
		super(ID);
		rebuildTree();
	}

	/**
	 * The instance is looked up through the singleton provider, keyed by this class and the
	 * plugin's class loader. Synchronization keeps concurrent first calls from racing.
	 */
	public static synchronized AppTreeMenuImplSGA getInstance() {
		return (AppTreeMenuImplSGA) SingletonProviderGeneric.getAppInstance4Class(AppTreeMenuImplSGA.class,
				Activator.class.getClassLoader());
	}

	@Override
	public List<ITreeObject> dropTreeNode(ITreeObject target, ITreeObject source, int _dndOperation) {

		Object oTarget = target.getNodeObject();
		Object oSource = source.getNodeObject();

		if (oTarget != null) {
			// Dropping a node onto a site turns it into an offline, non-main top-level node of
			// that site. It goes to level 0, its parent and root ids are set to its own id, and
			// its path is built from its name alone.
			if (oTarget instanceof SiteSiteClient && oSource instanceof CatAppTreeClient) {
				CatAppTreeClient apptreeSource = (CatAppTreeClient) oSource;

				SiteSiteClient apptreeTarget = (SiteSiteClient) oTarget;

				apptreeSource.setIsOnline(false);
				apptreeSource.setTypeTree("tree");
				apptreeSource.setSiteSite(apptreeTarget);
				apptreeSource.setMain(false);
				apptreeSource.setLevel(Long.valueOf(0L));
				apptreeSource.setProductFillable(false);
				apptreeSource.setParentAppTreeId(apptreeSource.getAppTreeId());
				apptreeSource.setRootAppTreeId(apptreeSource.getAppTreeId());
				// The path segment turns " / ", each whitespace character and each apostrophe into
				// "-" and lower-cases the result, so "Men's Shoes" becomes "/men-s-shoes".
				apptreeSource.setPath("/" + StringOperation.sansAccent(apptreeSource.getName())
						.replace(" / ", "-")
						.replaceAll("\\s", "-")
						.replace("'", "-").toLowerCase());

				// The saved object returned by the factory replaces the local one, so the
				// descendant update starts from the stored values.
				apptreeSource = CatFactory.getInstance().saveCatAppTree(apptreeSource, UserContextSGS.getInstance()
								.getSystemUserId(),
						0, getClientTag());

				updateAppTreeChild(apptreeSource);
			}

			// The descendant check refuses a drop onto the moved node's own subtree, which would
			// otherwise make the node its own ancestor.
			if (oTarget instanceof CatAppTreeClient && oSource instanceof CatAppTreeClient
					&& !isAppTreeDescendant((CatAppTreeClient) oSource, ((CatAppTreeClient) oTarget).getAppTreeId())) {
				CatAppTreeClient apptreeSource = (CatAppTreeClient) oSource;

				CatAppTreeClient apptreeTarget = (CatAppTreeClient) oTarget;

				// The new level is the target's level plus one. For example, a drop onto a level-1
				// target puts the source at level 2, and its path becomes the target's path + "/"
				// + its slug.
				long level = apptreeTarget.getLevel().longValue() + 1;
				apptreeSource.setIsOnline(false);
				apptreeSource.setLevel(Long.valueOf(level));
				apptreeSource.setParentAppTreeId(apptreeTarget.getAppTreeId());
				apptreeSource.setRootAppTreeId(apptreeTarget.getRootAppTreeId());

				// Footer, system and template nodes keep their type, and any other type becomes
				// "onglet".
				if (!apptreeSource.getTypeTree().equals("footer") && !apptreeSource.getTypeTree().equals("system")
						&& !apptreeSource.getTypeTree().equals("template")) {
					apptreeSource.setTypeTree("onglet");
				}

				// At level 1 or below the path has no parent prefix, just "/" and the slug.
				if (level <= 1) {
					apptreeSource.setPath("/" + StringOperation
							.sansAccent(
									apptreeSource.getName())
							.replace(" / ",
									"-")
							.replaceAll("\\s",
									"-")
							.replace("'", "-")
							.toLowerCase());
				} else {
					apptreeSource.setPath(apptreeTarget.getPath() + "/" + StringOperation.sansAccent(apptreeSource
							.getName())
							.replace(" / ", "-").replaceAll("\\s", "-").replace("'", "-").toLowerCase());

				}

				// If the target's site cannot be fetched, the error is logged and the source keeps
				// its previous site, and the save still happens.
				try {
					apptreeSource.setSiteSite(apptreeTarget.getSiteSite());
				} catch (FetchException e) {
					logger.error("", e);
				}
				apptreeSource = CatFactory.getInstance().saveCatAppTree(apptreeSource, UserContextSGS.getInstance()
								.getSystemUserId(),
						0, getClientTag());

				updateAppTreeChild(apptreeSource);

				// After the move is saved, the user is warned when the new parent and the moved
				// node differ in their access-restricted or product-fillable flags. The move
				// itself is not undone.
				if (apptreeTarget != null) {
					String ret = "";
					if ((apptreeTarget.isAccessRestricted() && !apptreeSource.isAccessRestricted()) || (!apptreeTarget
							.isAccessRestricted() && apptreeSource.isAccessRestricted()))
						ret += "Parent got a different:  ACCESS RESTRICTED\n";
					if ((apptreeTarget.isProductFillable() && !apptreeSource.isProductFillable()) || (!apptreeTarget
							.isProductFillable() && apptreeSource.isProductFillable()))
						ret += "Parent got a different:  PRODUCT FILLABLE\n";
					if (ret != "")
						MessageDialog.openWarning(Display.getCurrent().getActiveShell(), "Warning", ret);
				}
			}
		}
		// The result always holds just the source node, whether or not anything was moved.
		List<ITreeObject> t = new ArrayList<ITreeObject>();
		t.add(source);

		return t;
	}

	/**
	 * The check walks depth-first through children loaded from the factory, one load per visited
	 * node, and stops at the first id match.
	 */
	private boolean isAppTreeDescendant(CatAppTreeClient appTree, Long appTreeId) {
		for (CatAppTreeClient child : CatFactory.getInstance().loadAppTreeNodeChilds(appTree.getAppTreeId(),
				getClientTag())) {
			if (appTreeId.equals(child.getAppTreeId()) || isAppTreeDescendant(child, appTreeId))
				return true;
		}
		return false;
	}

	private boolean updateAppTreeChild(CatAppTreeClient appTree) {
		// update path & children; returns whether the node has children
		List<CatAppTreeClient> childs = CatFactory.getInstance().loadAppTreeNodeChilds(appTree.getAppTreeId(),
				getClientTag());
		// Each child gets the parent's level plus one and the parent's root id, goes offline, and
		// has its path rebuilt with the same slug rule as a drop.
		long level = appTree.getLevel().longValue() + 1;
		for (CatAppTreeClient child : childs) {
			child.setIsOnline(false);
			child.setLevel(Long.valueOf(level));
			child.setRootAppTreeId(appTree.getRootAppTreeId());
			if (level <= 1) {
				child.setPath("/" + StringOperation.sansAccent(child
						.getName())
						.replace(" / ", "-")
						.replaceAll("\\s", "-")
						.replace("'", "-")
						.toLowerCase());
			} else {
				child.setPath(appTree.getPath() + "/" + StringOperation.sansAccent(child.getName())
						.replace(" / ", "-")
						.replaceAll("\\s", "-")
						.replace("'", "-").toLowerCase());
			}
			child = CatFactory.getInstance().saveCatAppTree(child, UserContextSGS.getInstance().getSystemUserId(), 0,
					getClientTag());
			// A child whose own recursion finds no children is marked as a last node and
			// product-fillable, then saved a second time.
			if (!updateAppTreeChild(child)) {
				child.setLastNode(true);
				child.setProductFillable(true);
				child = CatFactory.getInstance().saveCatAppTree(child, UserContextSGS.getInstance()
						.getSystemUserId(), 0, getClientTag());
			}
		}
		if (childs.size() > 0)
			return true;
		return false;
	}

	@Override
	protected void expandTreeNode(ITreeObject treeNode) {
		// The expanded flag is set before loading, so each node queries its children at most once.
		if (!treeNode.wasExpended()) {
			treeNode.setExpended(true);
			List<CatAppTreeClient> childsMainModule = new ArrayList<CatAppTreeClient>();
			if (treeNode.getNodeObject() instanceof CatAppTreeClient) {
				childsMainModule = CatFactory.getInstance()
						.loadAppTreeNodeChilds(((CatAppTreeClient) treeNode.getNodeObject()).getAppTreeId(),
								getClientTag());
			}
			// Site nodes use the per-site query rather than the parent-id query.
			if (treeNode.getNodeObject() instanceof SiteSiteClient) {
				childsMainModule = CatFactory.getInstance()
						.loadAppTreeNodeChildsOnglet4Site(((SiteSiteClient) treeNode.getNodeObject()).getSiteId(),
								getClientTag());
			}

			if (childsMainModule.size() > 0)
				treeNode.addNodeList2Tree(childsMainModule);
		}

	}

	@Override
	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
		// Only a null target or a drop onto itself is refused, and any other pair is allowed.
		if (target == null)
			return false;
		Object oTarget = target.getNodeObject();
		Object oSource = source.getNodeObject();
		if (target.equals(source))
			return false;

		if (oTarget instanceof SiteSiteClient && oSource instanceof CatAppTreeClient)
			return true;

		if (oTarget instanceof CatAppTreeClient && oSource instanceof CatAppTreeClient)
			return true;

		return true;

	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		
		// Each site becomes a top-level node marked expanded, and its app-tree nodes are attached
		// beneath it.
		List<SiteSiteClient> sites = SiteFactory.getInstance().loadAllSites(getClientTag());

		for (SiteSiteClient site : sites) {

			TreeObject objSite = new TreeObject(site);
			objSite.setExpended(true);
			addChild(objSite);

			HashMap<Long, TreeObject> categObject = new HashMap<Long, TreeObject>();

			List<CatAppTreeClient> appTrees = CatFactory.getInstance()
					.loadAllCatAppTreeNode4Site(site.getSiteId(), getClientTag());

			// A parent is found only if it appeared earlier in this site's list. A node whose
			// parent is missing is logged and skipped, and it is never registered, so its own
			// children are skipped too.
			for (CatAppTreeClient apptree : appTrees) {

				TreeObject obj = new TreeObject(apptree);
				obj.setExpended(true);
				if (apptree.getLevel().equals(0L)) {
					objSite.addChild(obj);
				} else {
					TreeObject parent = categObject.get(apptree.getParentAppTreeId());
					if (parent == null) {
						logger.error("parent shouldn't be null for appTreeId: " + apptree.getAppTreeId());
						continue;
					}
					parent.addChild(obj);
					if ((obj.getNodeObject() instanceof CatAppTreeClient) == false) {
						logger.error("obj should be a CatAppTreeClient");
						continue;
					}
				}
				categObject.put(apptree.getAppTreeId(), obj);

			} // for
			categObject.clear();
		} // for site
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		// Only app-tree entries count as stored in the tree, so site and any other class names
		// return false.
		if (daoClass.equals(CatAppTreeClient.class.getCanonicalName()))
			return true;
		else if (daoClass.equals(SiteSiteClient.class.getCanonicalName()))
			return false;
		return false;
	}

	@Override
	public String getParentDaoClass(IClient child) {
		if (child instanceof CatAppTreeClient) {
			CatAppTreeClient app = (CatAppTreeClient) child;
			// Level-0 app-tree nodes have a site as parent and deeper ones an app-tree node, while
			// sites and other clients have no parent class.
			if (app.getLevel().equals(0L))
				return SiteSiteClient.class.getCanonicalName();
			return CatAppTreeClient.class.getCanonicalName();
		}
		else if (child instanceof SiteSiteClient)
			return null;
		return null;
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		// Only app-tree clients are of interest, so site clients and everything else return false.
		if (daoClient instanceof CatAppTreeClient)
			return true;
		return false;
	}

}
