/*
 * Holds one menu publication record: id, name, description, image address, link text and a flag
 * for showing the image. Each field has a plain getter and setter, and the key follows the id when
 * it is set.
 */
package com.belrorex.data.site;

import com.belrorex.data.bean.AbstractClient;

public class SitePubMenuClient extends AbstractClient {

	private Long pubMenuId;
	private String name;
	private String description;
	private String imageUrl;
	private String link;
	/**
	 * Defaults to false, so a new record reports isImageDisplayable() false until it is set.
	 */
	private boolean imageDisplayable;

	@Override
	public String getKey() {
		// Null id means the key comes from the inherited volatileKey(); otherwise the id as text,
		// so 3 becomes "3".
		return pubMenuId == null ? volatileKey() : String.valueOf(pubMenuId);
	}

	public Long getPubMenuId() {
		return pubMenuId;
	}

	public void setPubMenuId(Long pubMenuId) {
		this.pubMenuId = pubMenuId;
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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isImageDisplayable() {
		return imageDisplayable;
	}

	public void setImageDisplayable(boolean imageDisplayable) {
		this.imageDisplayable = imageDisplayable;
	}
}
