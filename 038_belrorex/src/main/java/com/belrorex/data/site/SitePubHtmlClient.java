/*
 * Holds one Html publication record: an id, a name, a description and two separate content texts,
 * current and test. Fields are read and written through plain accessors, and the key follows the
 * id once it is set.
 */
package com.belrorex.data.site;

import com.belrorex.data.bean.AbstractClient;

public class SitePubHtmlClient extends AbstractClient {

	private Long pubHtmlId;
	private String name;
	private String description;
	/**
	 * The current and test texts are independent fields, so setting one never changes the other.
	 */
	private String currentContent;
	private String testContent;

	@Override
	public String getKey() {
		// An unset id falls back to the inherited volatileKey(); id 12 yields "12", the same text
		// String.valueOf gives for the Long.
		return pubHtmlId == null ? volatileKey() : String.valueOf(pubHtmlId);
	}

	public Long getPubHtmlId() {
		return pubHtmlId;
	}

	public void setPubHtmlId(Long pubHtmlId) {
		this.pubHtmlId = pubHtmlId;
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

	public String getCurrentContent() {
		return currentContent;
	}

	public void setCurrentContent(String currentContent) {
		this.currentContent = currentContent;
	}

	public String getTestContent() {
		return testContent;
	}

	public void setTestContent(String testContent) {
		this.testContent = testContent;
	}
}
