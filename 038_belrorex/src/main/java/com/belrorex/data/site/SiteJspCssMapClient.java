/*
 * Bean linking one CatAppTreeClient to one SiteWebTreeClient under its own id, which gives its
 * key.
 */
package com.belrorex.data.site;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.service.exception.FetchException;

public class SiteJspCssMapClient extends AbstractClient {

	private Long jspCssMapId;
	/**
	 * Both links are held by reference and either may be null.
	 */
	private CatAppTreeClient catAppTree;
	private SiteWebTreeClient siteWebTree;

	@Override
	public String getKey() {
		// Id 3 gives "3"; with no id, the inherited volatileKey() is used until an id is set.
		return jspCssMapId == null ? volatileKey() : String.valueOf(jspCssMapId);
	}

	public Long getJspCssMapId() {
		return jspCssMapId;
	}

	public void setJspCssMapId(Long jspCssMapId) {
		this.jspCssMapId = jspCssMapId;
	}

	public CatAppTreeClient getCatAppTree() throws FetchException {
		return catAppTree;
	}

	public void setCatAppTree(CatAppTreeClient catAppTree) {
		this.catAppTree = catAppTree;
	}

	public SiteWebTreeClient getSiteWebTree() throws FetchException {
		return siteWebTree;
	}

	public void setSiteWebTree(SiteWebTreeClient siteWebTree) {
		this.siteWebTree = siteWebTree;
	}
}
