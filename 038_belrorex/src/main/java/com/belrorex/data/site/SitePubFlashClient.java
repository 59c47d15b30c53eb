/*
 * Bean for a record holding a name, a description, a url, a link, and a height and a width, keyed
 * by its id.
 */
package com.belrorex.data.site;

import com.belrorex.data.bean.AbstractClient;

public class SitePubFlashClient extends AbstractClient {

	private Long pubFlashId;
	private String name;
	private String description;
	private String url;
	private String link;
	/**
	 * Nullable Long values, with no unit or range check here.
	 */
	private Long height;
	private Long width;

	@Override
	public String getKey() {
		// Id 14 gives the key "14"; a null id falls back to the inherited volatileKey(), so the
		// key changes once the id is set.
		return pubFlashId == null ? volatileKey() : String.valueOf(pubFlashId);
	}

	public Long getPubFlashId() {
		return pubFlashId;
	}

	public void setPubFlashId(Long pubFlashId) {
		this.pubFlashId = pubFlashId;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Long getHeight() {
		return height;
	}

	public void setHeight(Long height) {
		this.height = height;
	}

	public Long getWidth() {
		return width;
	}

	public void setWidth(Long width) {
		this.width = width;
	}
}
