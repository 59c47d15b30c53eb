/*
 * Builds a tree with five fixed grouping nodes, one per publication feed kind (flash, menu, RSS,
 * HQL and HTML). Each group is shown expanded and filled from SiteFactory with the model's client
 * tag. isClassStoredInTree and isClientInterresting accept exactly those five client types.
 * getNonDaoParent maps each type to its grouping node, so a client placed in the tree lands under
 * the matching heading. The grouping fields are only assigned in basicRebuild, so getNonDaoParent
 * returns null for a feed client until that has run.
 */
package com.belrorex.plugin.web.tplproduit.tree;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SitePubFlashClient;
import com.belrorex.data.site.SitePubHqlClient;
import com.belrorex.data.site.SitePubHtmlClient;
import com.belrorex.data.site.SitePubMenuClient;
import com.belrorex.data.site.SitePubRssClient;
import com.belrorex.interfaces.IClient;

import java.util.List;

public  class PubFeedTreeImpl extends ITreeDataModel implements IDirtyControled {
	
	
	public static final String ID = PubFeedTreeImpl.class.getCanonicalName();
	
	/**
	 * Dirty-state holder handed in through setDirtyState; it stays null until then.
	 */
	private IDirtyState dirtyState=null;
	
	private ITreeObject pubFlashTree;
	private ITreeObject pubMenuTree;
	private ITreeObject pubRssTree;
	private ITreeObject pubHqlTree;
	private ITreeObject pubHtmlTree;
	
	public PubFeedTreeImpl() { 
		super(ID);  
	    rebuildTree();  
	}
	
	/**
	 * The five grouping nodes are created again on every call. After that, getNonDaoParent returns
	 * the new nodes, not those from an earlier build.
	 */
	public void basicRebuild() {
		super.basicRebuild();
	    pubFlashTree = new TreeObject("PubFlashFeed");
	    pubFlashTree.setExpended(true);
	    addChild(pubFlashTree);
	    // Each group is attached to the model before its list is loaded, so the loaded clients are
	    // added under a node that is already in the tree.
	    List<SitePubFlashClient> flashes = SiteFactory.getInstance().loadAllSitePubFlash(getClientTag());
		pubFlashTree.addNodeList2Tree(flashes);
	    
		pubMenuTree = new TreeObject("PubMenuFeed");
		pubMenuTree.setExpended(true);
		addChild(pubMenuTree);
	    List<SitePubMenuClient> menus = SiteFactory.getInstance().loadAllSitePubMenu(getClientTag());
		pubMenuTree.addNodeList2Tree(menus);
	    
	    pubRssTree = new TreeObject("PubRssFeed");
	    pubRssTree.setExpended(true);
	    addChild(pubRssTree);
	    List<SitePubRssClient> rss = SiteFactory.getInstance().loadAllSitePubRss(getClientTag());
		pubRssTree.addNodeList2Tree(rss);
	    
	    pubHqlTree = new TreeObject("PubHqlFeed");
	    pubHqlTree.setExpended(true);
	    addChild(pubHqlTree);
	    List<SitePubHqlClient> hql = SiteFactory.getInstance().loadAllSitePubHql(getClientTag());
		pubHqlTree.addNodeList2Tree(hql);
	    
	    pubHtmlTree = new TreeObject("PubHtmlFeed");
	    pubHtmlTree.setExpended(true);
	    addChild(pubHtmlTree);
	    List<SitePubHtmlClient> html = SiteFactory.getInstance().loadAllSitePubHtml(getClientTag());
		pubHtmlTree.addNodeList2Tree(html);
	}
		
	/**
	 * The match is by exact canonical name, so a subclass of these clients is not accepted here.
	 * The instanceof checks in isClientInterresting and getNonDaoParent would accept it.
	 */
	public boolean isClassStoredInTree(String daoClass) {
		if (daoClass.equals(SitePubFlashClient.class.getCanonicalName())
				|| daoClass.equals(SitePubMenuClient.class.getCanonicalName())
				|| daoClass.equals(SitePubRssClient.class.getCanonicalName())
				|| daoClass.equals(SitePubHtmlClient.class.getCanonicalName())
				|| daoClass.equals(SitePubHqlClient.class.getCanonicalName()))
			return true;
		return false;
	}

	/**
	 * Any client that is not one of the five feed types falls back to the model itself as its
	 * parent.
	 */
	public ITreeObject getNonDaoParent(IClient child) {
		if (child instanceof SitePubFlashClient)
			return pubFlashTree;
		else if (child instanceof SitePubMenuClient)
			return pubMenuTree;
		else if (child instanceof SitePubRssClient)
			return pubRssTree;
		else if (child instanceof SitePubHtmlClient)
			return pubHtmlTree;
		else if (child instanceof SitePubHqlClient)
			return pubHqlTree;
		else
			return this;
	}

	public boolean isClientInterresting(IClient daoClient) {
		if (!(daoClient instanceof SitePubFlashClient) 
				&& !(daoClient instanceof SitePubMenuClient)
				&& !(daoClient instanceof SitePubRssClient) 
				&& !(daoClient instanceof SitePubHtmlClient)
				&& !(daoClient instanceof SitePubHqlClient))
			return false;
		return true;
	}

	public IDirtyState getDirtyState() {
		return dirtyState;
	}
	public void setDirtyState(IDirtyState _dirtyState) {
		dirtyState = _dirtyState;
	}
	
}
