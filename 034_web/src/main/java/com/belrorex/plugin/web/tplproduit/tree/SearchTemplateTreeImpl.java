/*
 * Tree model listing, as flat PageTreeObject children, the site templates that SiteFactory finds
 * for the search text given to the constructor. That text is also passed to the base class as the
 * model's id.
 */
package com.belrorex.plugin.web.tplproduit.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteTemplateClient;

import java.util.List;

public  class SearchTemplateTreeImpl extends ITreeDataModel {

	
	public static final String ID = SearchTemplateTreeImpl.class.getCanonicalName();
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	public String input;
	public SearchTemplateTreeImpl(String nodeObject) { 
		super(nodeObject);  
		input=nodeObject;
	    rebuildTree();  
	}

	public void basicRebuild() {
		super.basicRebuild();
		// This model's own TAG is cleared before each search and then used for the load. The
		// PageTreeObject children get getClientTag() instead, and that is the tag they use when
		// they save status changes.
		ClientPoolTagger.getInstance().clearClientTag(TAG.getName());
		List<SiteTemplateClient> tpls = SiteFactory.getInstance().loadSiteTemplates(input, TAG);
		for (SiteTemplateClient tpl:tpls) {
			addChild(new PageTreeObject(tpl,getClientTag()));
		}
	}
}
