/*
 * Holds one category of the basic product tree: name, description, pictures, ranking, product
 * count and money figures. The parent is held only as the plain id parentTreeId, not as a bean, so
 * reaching the parent takes a lookup by that id.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;

public class CatBasicTreeClient extends AbstractClient {

	private Long basicTreeId;
	private String description;
	private String lowPic;
	/**
	 * The Double figures marginPool and buyingPower are null when unset, so arithmetic on them
	 * needs a null check before unboxing.
	 */
	private Double marginPool;
	private String name;
	private Long parentTreeId;
	private Long productRefCount;
	private Long searchRanking;
	private String thumbPic;
	private Double buyingPower;
	/**
	 * Primitive, so it reads false until set, unlike the Boolean lastNode of the menu tree nodes.
	 */
	private boolean lastNode;

	public Long getBasicTreeId() {
		return basicTreeId;
	}

	public void setBasicTreeId(Long basicTreeId) {
		this.basicTreeId = basicTreeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLowPic() {
		return lowPic;
	}

	public void setLowPic(String lowPic) {
		this.lowPic = lowPic;
	}

	public Double getMarginPool() {
		return marginPool;
	}

	public void setMarginPool(Double marginPool) {
		this.marginPool = marginPool;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getParentTreeId() {
		return parentTreeId;
	}

	public void setParentTreeId(Long parentTreeId) {
		this.parentTreeId = parentTreeId;
	}

	public Long getProductRefCount() {
		return productRefCount;
	}

	public void setProductRefCount(Long productRefCount) {
		this.productRefCount = productRefCount;
	}

	public Long getSearchRanking() {
		return searchRanking;
	}

	public void setSearchRanking(Long searchRanking) {
		this.searchRanking = searchRanking;
	}

	public String getThumbPic() {
		return thumbPic;
	}

	public void setThumbPic(String thumbPic) {
		this.thumbPic = thumbPic;
	}

	public Double getBuyingPower() {
		return buyingPower;
	}

	public void setBuyingPower(Double buyingPower) {
		this.buyingPower = buyingPower;
	}

	public boolean isLastNode() {
		return lastNode;
	}

	public void setLastNode(boolean lastNode) {
		this.lastNode = lastNode;
	}

	@Override
	public String getKey() {
		// The key is basicTreeId as decimal text, so 7 gives "7", or the volatile key while the id
		// is null.
		return basicTreeId == null ? volatileKey() : basicTreeId.toString();
	}
}
