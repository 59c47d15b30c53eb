/*
 * Bean linking one SitePageClient to one SiteWebTreeClient, keyed by its own id.
 */
package com.belrorex.data.site;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class SitePageWebTreeMapClient extends AbstractClient {

	private Long pageWebTreeMapId;
	/**
	 * Both links are held by reference and either may be null.
	 */
	private SitePageClient sitePage;
	private SiteWebTreeClient siteWebTree;

	@Override
	public String getKey() {
		// Id 9 gives "9"; with no id the inherited volatileKey() is used.
		return pageWebTreeMapId == null ? volatileKey() : String.valueOf(pageWebTreeMapId);
	}

	public Long getPageWebTreeMapId() {
		return pageWebTreeMapId;
	}

	public void setPageWebTreeMapId(Long pageWebTreeMapId) {
		this.pageWebTreeMapId = pageWebTreeMapId;
	}

	/**
	 * Returns the reference as held; the FetchException is only declared.
	 */
	public SitePageClient getSitePage() throws FetchException {
		return sitePage;
	}

	public void setSitePage(SitePageClient sitePage) {
		this.sitePage = sitePage;
	}

	public SiteWebTreeClient getSiteWebTree() throws FetchException {
		return siteWebTree;
	}

	public void setSiteWebTree(SiteWebTreeClient siteWebTree) {
		this.siteWebTree = siteWebTree;
	}
}
