/*
 * Joins one page to one template by holding both as client objects, with its own id as key. Its
 * template link is set only through its own setter, since
 * SiteTemplateClient.addSiteTemplatePageMap does not call it.
 */
package com.belrorex.data.site;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class SiteTemplatePageMapClient extends AbstractClient {

	private Long templatePageMapId;
	private SitePageClient sitePage;
	private SiteTemplateClient siteTemplate;

	@Override
	public String getKey() {
		// Null id uses the inherited volatileKey(); id 30 gives "30".
		return templatePageMapId == null ? volatileKey() : String.valueOf(templatePageMapId);
	}

	public Long getTemplatePageMapId() {
		return templatePageMapId;
	}

	public void setTemplatePageMapId(Long templatePageMapId) {
		this.templatePageMapId = templatePageMapId;
	}

	public SitePageClient getSitePage() throws FetchException {
		return sitePage;
	}

	public void setSitePage(SitePageClient sitePage) {
		this.sitePage = sitePage;
	}

	public SiteTemplateClient getSiteTemplate() throws FetchException {
		return siteTemplate;
	}

	/**
	 * Does not add this map to the template's siteTemplatePageMaps list.
	 */
	public void setSiteTemplate(SiteTemplateClient siteTemplate) {
		this.siteTemplate = siteTemplate;
	}
}
