/*
 * Holds one media record, an id, name and description, keyed by the id once it is set.
 */
package com.belrorex.data.market;

import com.belrorex.data.bean.AbstractClient;

public class MarketMediaClient extends AbstractClient {

	private Long mediaId;
	private String name;
	private String description;

	/**
	 * An id of 11 gives the key "11"; a null id defers to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return mediaId == null ? volatileKey() : String.valueOf(mediaId);
	}

	public Long getMediaId() {
		return mediaId;
	}

	public void setMediaId(Long mediaId) {
		this.mediaId = mediaId;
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
}
