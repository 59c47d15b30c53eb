/*
 * Builds a page tree over the app-tree categories loaded for the client tag alone, with their
 * templates, plus an "Other Pages" branch for pages outside any category. basicRebuild attaches
 * level 0 categories to the root and links deeper ones to their parents through a local id map
 * that is filled in list order, so parents must come before their children. Each new instance
 * builds its own tree at once through rebuildTree. The dirty state stays null until setDirtyState
 * sets it.
 */
package com.belrorex.plugin.web.tplproduit.tree;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.service.exception.FetchException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class PageTreeImpl extends ITreeDataModel implements IDirtyControled {

	/**
	 * Logging
	 */
	private static final Logger logger = Logger.getLogger(PageTreeImpl.class);

	/**
	 * Identifier for this tree
	 */
	public static final String ID = PageTreeImpl.class.getCanonicalName();
	private IDirtyState dirtyState = null;

	/**
	 * Public, unlike the SGS tree, so every call creates a separate tree that is filled right
	 * away.
	 */
	public PageTreeImpl() {
		super(ID);
		this.rebuildTree();
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();

		// hashMap to handle categ's childs
		HashMap<Long, PageTreeObject> categObject = new HashMap<Long, PageTreeObject>();

		// The load takes only the client tag, with no site id, unlike the SGS tree's main-module
		// load.
		List<CatAppTreeClient> appTrees = CatFactory.getInstance().loadAllCatAppTree(this.getClientTag());

		for (CatAppTreeClient apptree : appTrees) {
			PageTreeObject obj = new PageTreeObject(apptree, this.getClientTag());
			obj.setExpended(true);

			if (apptree.getLevel() == 0) {
				this.addChild(obj);
			} else {
				PageTreeObject parent = categObject.get(apptree.getParentAppTreeId());

				// The continue also skips the put at the end of the loop, so any descendants of
				// this node cannot find their parent and are logged and skipped too.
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

				// Only categories deeper than level 1 get their page's templates as leaf nodes.
				if (child.getLevel() > 1) {
					try {
						List<SiteTemplateClient> tpls = child.getSitePage().getSiteTemplates();
						// A null list means no templates; the node is still recorded in
						// categObject at the end of the loop so its children can attach.
						if (tpls == null) {
							tpls = Collections.emptyList();
						}

						for (SiteTemplateClient tpl : tpls) {
							obj.addChild(new PageTreeObject(tpl, this.getClientTag()));
						}
					} catch (FetchException e) {
						// On a fetch failure the category stays in the tree and is still recorded
						// as a parent, only without templates.
						logger.error("SiteTemplat must be fetched for appTreeId: " + apptree.getAppTreeId(), e);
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
		List<SitePageClient> pages = SiteFactory.getInstance().loadPagesNotInCatAppTree(this.getClientTag());

		for (SitePageClient page : pages) {
			otherPages.addChild(new PageTreeObject(page, this.getClientTag()));
		}

		ITreeObject[] childs = otherPages.getChildren();

		// Every child was created just above from a SitePageClient, so both the SitePageClient
		// cast and the PageTreeObject cast hold.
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
				// A page whose templates fail to load is kept without children, and the loop
				// continues.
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
