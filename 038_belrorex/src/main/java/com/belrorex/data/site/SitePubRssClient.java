/*
 * Holds one Rss publication record: id, name, description, link and two file path strings. Fields
 * have plain getters and setters, and the key follows the id once it is set.
 */
package com.belrorex.data.site;

import com.belrorex.data.bean.AbstractClient;

public class SitePubRssClient extends AbstractClient {

	private Long pubRssId;
	private String name;
	private String description;
	private String link;
	/**
	 * Both paths are stored as given; nothing here checks or resolves them.
	 */
	private String xmlFeedPath;
	private String xslFormaterPath;

	@Override
	public String getKey() {
		// Without an id the key comes from the inherited volatileKey(); id 21 gives "21".
		return pubRssId == null ? volatileKey() : String.valueOf(pubRssId);
	}

	public Long getPubRssId() {
		return pubRssId;
	}

	public void setPubRssId(Long pubRssId) {
		this.pubRssId = pubRssId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getXmlFeedPath() {
		return xmlFeedPath;
	}

	public void setXmlFeedPath(String xmlFeedPath) {
		this.xmlFeedPath = xmlFeedPath;
	}

	public String getXslFormaterPath() {
		return xslFormaterPath;
	}

	public void setXslFormaterPath(String xslFormaterPath) {
		this.xslFormaterPath = xslFormaterPath;
	}
}
