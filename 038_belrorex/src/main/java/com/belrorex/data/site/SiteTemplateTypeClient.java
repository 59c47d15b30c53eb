/*
 * Holds one template type whose string id is its key, with volatileKey() used while the id is
 * null.
 */
package com.belrorex.data.site;

import com.belrorex.data.bean.AbstractClient;

public class SiteTemplateTypeClient extends AbstractClient {

	private String templateTypeId;

	@Override
	public String getKey() {
		return templateTypeId == null ? volatileKey() : templateTypeId;
	}

	public String getTemplateTypeId() {
		return templateTypeId;
	}

	public void setTemplateTypeId(String templateTypeId) {
		this.templateTypeId = templateTypeId;
	}
}
