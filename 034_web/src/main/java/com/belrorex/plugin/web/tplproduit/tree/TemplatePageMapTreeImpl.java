/*
 * Tree model showing the templates mapped to one SitePageClient, as one PageTreeObject per
 * SiteTemplatePageMapClient of the page. A template can be dragged onto the page or onto one of
 * its templates. isCopyPasteAllowed first rejects a template the page already holds. dropTreeNode
 * then saves a new page map, updates the relations already loaded in memory and adds a fresh node.
 */
package com.belrorex.plugin.web.tplproduit.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.data.site.SiteTemplatePageMapClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public  class TemplatePageMapTreeImpl extends ITreeDataModel implements IDirtyControled {

	private static final Logger logger = Logger.getLogger(TemplatePageMapTreeImpl.class);
	public static final String ID = TemplatePageMapTreeImpl.class.getCanonicalName();
	private IDirtyState dirtyState;
	
	/**
	 * The page is set as input before rebuildTree, because basicRebuild reads the maps through
	 * getInput().
	 */
	public TemplatePageMapTreeImpl(SitePageClient page) { 
		super(page);  
		this.setInput(page);
	    rebuildTree();  
	}

	
	public List<ITreeObject> dropTreeNode(ITreeObject target, ITreeObject source, int _dndOperation) {
		// A null target means the tree root, as in isCopyPasteAllowed; dropping onto a template
		// targets its page, the parent node.
		if (target == null)
			target = this;
		if (target.getNodeObject() instanceof SiteTemplateClient)
			target=target.getParent();
		SitePageClient page = (SitePageClient)target.getNodeObject();
		SiteTemplateClient tpl = (SiteTemplateClient)source.getNodeObject();
		// The map is built, then saved with the system user. The instance returned by the save
		// replaces the built one, and the contains checks below compare that saved instance.
		SiteTemplatePageMapClient map = SiteFactory.getInstance().createVolatileSiteTemplatePageMapClient(tpl, page);
		map = SiteFactory.getInstance().saveSiteTemplatePageMap(map, UserContextSGS.getInstance().getSystemUserId(), 1, getClientTag());
		try {
			// Only relations already fetched are patched, on both the page side and the template
			// side, and entries already present are skipped. A FetchException stops the remaining
			// updates, but the node is still added below.
			if (page.isSiteTemplatePageMapsFetched()) {	
				if (!page.getSiteTemplatePageMaps().contains(map))
					page.addSiteTemplatePageMap(map);
			}
			if (page.isSiteTemplatesFetched()) {	
				if (!page.getSiteTemplates().contains(tpl))
					page.addSiteTemplate(tpl);
			}
			if (tpl.isSiteTemplatePageMapsFetched()) {	
				if (!tpl.getSiteTemplatePageMaps().contains(map))
					tpl.addSiteTemplatePageMap(map);
			}
			if (tpl.isSitePagesFetched()) {	
				if (!tpl.getSitePages().contains(page))
					tpl.addSitePage(page);
			}
		}catch (FetchException e){
			logger.error("",e);
		}
		// A new PageTreeObject wraps the template instead of reusing the dragged node; nothing
		// here removes the source node from where it was.
		ITreeObject to = new PageTreeObject(source.getNodeObject(),getClientTag());
		target.addChild(to);
		List<ITreeObject> t = new ArrayList<ITreeObject>();
		t.add(to);
		return t;
	}

	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
		if (target == null)
			target = this;
		Object oTarget = target.getNodeObject();
		Object oSource = source.getNodeObject();

		// Hovering a template means its parent page, the same redirection dropTreeNode applies.
		if (oTarget instanceof SiteTemplateClient)
			oTarget = target.getParent().getNodeObject();

		if (oTarget instanceof SitePageClient
				&& oSource instanceof SiteTemplateClient) {
			SitePageClient page = (SitePageClient)oTarget;
			SiteTemplateClient tpl = (SiteTemplateClient)oSource;
			try {
				// A page that already holds the template refuses it. A failure to fetch the page's
				// templates refuses it too.
				if (page.getSiteTemplates().contains(tpl))
					return false;
			}catch (FetchException e) {
				logger.error("",e);
				return false;
			}
			return true;
		} else {
			if (target.equals(source))
				return false;
			if (oTarget.equals(oSource))
				return false;
		}
		return false;
	}

	/**
	 * If the page's maps cannot be fetched, the method returns after the base rebuild without
	 * adding anything. A single map whose template fails to fetch is skipped with a warning, so
	 * the other templates still show.
	 */
	public void basicRebuild() {
		super.basicRebuild();
		List<SiteTemplatePageMapClient> maps;
		try {
			maps = ((SitePageClient)this.getInput()).getSiteTemplatePageMaps();
		}catch (FetchException e1) {
			logger.error("",e1);
			return;
		}
		for (SiteTemplatePageMapClient map:maps) {
			try { 
				addChild(new PageTreeObject(map.getSiteTemplate(),getClientTag()));
			} catch (FetchException e) {
				logger.warn(e);
			}
		}
	}

	public IDirtyState getDirtyState() {
		return dirtyState;
	}
	public void setDirtyState(IDirtyState _dirtyState) {
		dirtyState = _dirtyState;
	}
}
