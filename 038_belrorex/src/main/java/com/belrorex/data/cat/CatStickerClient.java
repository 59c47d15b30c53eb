/*
 * Describes a sticker with a name, a CSS class name, a priority and two flags, pricing and spec.
 * CatProductStickerClient links it to a local product entry and folds this class's key into its
 * own.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;

public class CatStickerClient extends AbstractClient {

	private Long stickerId;
	private String cssName;
	private String name;
	private Long priority;
	private boolean pricing;
	private boolean spec;

	public Long getStickerId() {
		return stickerId;
	}

	public void setStickerId(Long stickerId) {
		this.stickerId = stickerId;
	}

	public String getCssName() {
		return cssName;
	}

	public void setCssName(String cssName) {
		this.cssName = cssName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public boolean isPricing() {
		return pricing;
	}

	public void setPricing(boolean pricing) {
		this.pricing = pricing;
	}

	public boolean isSpec() {
		return spec;
	}

	public void setSpec(boolean spec) {
		this.spec = spec;
	}

	@Override
	public String getKey() {
		// The key is the id as text, or volatileKey() when stickerId is null; it forms the right
		// half of a product-sticker key.
		return stickerId == null ? volatileKey() : stickerId.toString();
	}
}
