/*
 * Ties a manufacturer to a menu tree node with an excluded flag, keyed by its own id.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatAppTreeManufacturerFilterClient extends AbstractClient {

	private Long appTreeManufacturerFilterId;
	private CatAppTreeClient catAppTree;
	private CatManufacturerClient catManufacturer;
	private boolean excluded;

	public Long getAppTreeManufacturerFilterId() {
		return appTreeManufacturerFilterId;
	}

	public void setAppTreeManufacturerFilterId(Long appTreeManufacturerFilterId) {
		this.appTreeManufacturerFilterId = appTreeManufacturerFilterId;
	}

	public CatAppTreeClient getCatAppTree() throws FetchException {
		return catAppTree;
	}

	public void setCatAppTree(CatAppTreeClient catAppTree) {
		this.catAppTree = catAppTree;
	}

	public CatManufacturerClient getCatManufacturer() throws FetchException {
		return catManufacturer;
	}

	public void setCatManufacturer(CatManufacturerClient catManufacturer) {
		this.catManufacturer = catManufacturer;
	}

	public boolean isExcluded() {
		return excluded;
	}

	public void setExcluded(boolean excluded) {
		this.excluded = excluded;
	}

	/** The manufacturer and the menu (by its path) it is filtered on, as a tree map names its two ends. */
	public String getName() {
		// Gives null if either end is missing; otherwise it joins the manufacturer name and the
		// node path, so name "Acme" and path "/pc/laptops" give "Acme -> /pc/laptops", and a null
		// name or path prints as "null".
		return catManufacturer == null || catAppTree == null ? null : catManufacturer.getName() + " -> " + catAppTree.getPath();
	}

	@Override
	public String getKey() {
		// The key is the filter's own id, or the volatile key until that id is set.
		return appTreeManufacturerFilterId == null ? volatileKey() : appTreeManufacturerFilterId.toString();
	}
}
