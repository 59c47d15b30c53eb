/*
 * Holds one template style: a string id used directly as the key, and the template type it belongs
 * to.
 */
package com.belrorex.data.site;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class SiteTemplateStyleClient extends AbstractClient {

	private String templateStyleId;
	private SiteTemplateTypeClient siteTemplateType;

	@Override
	public String getKey() {
		// Null templateStyleId uses the inherited volatileKey(); otherwise the id string
		// unchanged.
		return templateStyleId == null ? volatileKey() : templateStyleId;
	}

	public String getTemplateStyleId() {
		return templateStyleId;
	}

	public void setTemplateStyleId(String templateStyleId) {
		this.templateStyleId = templateStyleId;
	}

	public SiteTemplateTypeClient getSiteTemplateType() throws FetchException {
		return siteTemplateType;
	}

	public void setSiteTemplateType(SiteTemplateTypeClient siteTemplateType) {
		this.siteTemplateType = siteTemplateType;
	}
}
