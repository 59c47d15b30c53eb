/*
 * Builds a product page tree from the current site's main-module app-tree categories, and hands
 * out one shared instance of it through a provider. basicRebuild walks the category list once. It
 * attaches level 0 categories to the root, puts every other category under a parent found in a
 * local id-to-node map, and adds each deeper category's page templates beneath it. A final "Other
 * Pages" branch collects pages outside any category, each with its own templates. The dirty state
 * is a plain field that stays null until setDirtyState is called.
 */
package com.belrorex.plugin.web.tplproduit.tree;

import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.service.exception.FetchException;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class AppTreeProductsTreeImplSGS extends ITreeDataModel implements IDirtyControled {

	/**
	 * Logging
	 */
	private static final Logger logger = Logger
			.getLogger(AppTreeProductsTreeImplSGS.class);

	/**
	 * Identifier for this tree
	 */
	public static final String ID = AppTreeProductsTreeImplSGS.class
			.getCanonicalName();
	private IDirtyState dirtyState = null;

	/**
	 * Private, so other code must go through getInstance; the tree is filled as soon as the object
	 * is built, by calling rebuildTree.
	 */
	private AppTreeProductsTreeImplSGS() {
		super(ID);
		this.rebuildTree();
	}

	/**
	 * Asks SingletonProviderGeneric for the instance keyed by this class and its class loader;
	 * synchronized on the class, so two calls never run the lookup at the same time.
	 */
	public static synchronized AppTreeProductsTreeImplSGS getInstance() {
		return (AppTreeProductsTreeImplSGS) SingletonProviderGeneric
				.getUiSessionInstance4Class(
						AppTreeProductsTreeImplSGS.class,
						AppTreeProductsTreeImplSGS.class.getClassLoader());
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();

		// hashMap to handle categ's childs
		HashMap<Long, PageTreeObject> categObject = new HashMap<Long, PageTreeObject>();

		// Récupération de mon appTree de la page principale du site
		List<CatAppTreeClient> appTrees = 
				CatFactory.getInstance().loadAllCatAppTreeMainModule(BiorimContextSGA.getInstance().getSiteId(), this.getClientTag());

		// Parents must come before their children in this list, because a parent is looked up only
		// among entries put into categObject earlier. For example, ids 1 (level 0), 2 (level 1,
		// parent 1) and 3 (level 2, parent 2) build 1>2>3, but if 3 came before 2 it would be
		// logged and dropped.
		for (CatAppTreeClient apptree : appTrees) {
			PageTreeObject obj = new PageTreeObject(apptree, this.getClientTag());
			obj.setExpended(true);

			if (apptree.getLevel() == 0) {
				this.addChild(obj);
			} else {
				PageTreeObject parent = categObject.get(apptree.getParentAppTreeId());

				// The continue also skips the put at the end of the loop, so any descendants of
				// this node are dropped the same way.
				if (parent == null) {
					logger.error("parent shouldn't be null for appTreeId: " + apptree.getAppTreeId());
					continue;
				}

				parent.addChild(obj);
				if (!(obj.getNodeObject() instanceof CatAppTreeClient)) {
					logger.error("obj should be a CatAppTreeClient");
					continue;
				} 

				CatAppTreeClient child = (CatAppTreeClient) obj.getNodeObject();

				// Only categories below level 1 get their page's templates as leaf children; level
				// 1 nodes hold only subcategories.
				if (child.getLevel() > 1) {
					try {
						List<SiteTemplateClient> tpls = child.getSitePage().getSiteTemplates();
						if (tpls != null) {
							for (SiteTemplateClient tpl : tpls) {
								obj.addChild(new PageTreeObject(tpl, this.getClientTag()));
							}
						}
					} catch (FetchException e) {
						logger.error("SiteTemplate fetch failed for appTreeId: " + child.getAppTreeId(), e);
					}
				}
			}

			// add the categ object to the categoryObject
			categObject.put(apptree.getAppTreeId(), obj);

		}

		categObject.clear();

		// add to "Other Pages" branch, all the pages which are not associated
		// to an appTree
		PageTreeObject otherPages = new PageTreeObject("Other Pages", this.getClientTag());
		this.addChild(otherPages);
		List<SitePageClient> pages = 
				SiteFactory.getInstance().loadPagesNotInCatAppTree(this.getClientTag());

		for (SitePageClient page : pages) {
			otherPages.addChild(new PageTreeObject(page, this.getClientTag()));
		}

		ITreeObject[] childs = otherPages.getChildren();

		// Every child here was added just above from a SitePageClient, which is what makes both
		// casts hold.
		for (ITreeObject child : childs) {
			SitePageClient page = (SitePageClient) child.getNodeObject();

			try {
				List<SiteTemplateClient> templates = page.getSiteTemplates();
				if (templates == null) {
					continue;
				}

				for (SiteTemplateClient template : templates) {
					((PageTreeObject) child).addChild(new PageTreeObject(template, this.getClientTag()));
				}

			} catch (FetchException e) {
				// On a fetch failure the page keeps no template children and the loop moves on to
				// the next page.
				logger.error("SiteTemplat must be fetched");
			}
		}

	}

	@Override
	public IDirtyState getDirtyState() {
		return this.dirtyState;
	}

	public void setDirtyState(IDirtyState _dirtyState) {
		this.dirtyState = _dirtyState;
	}
}
