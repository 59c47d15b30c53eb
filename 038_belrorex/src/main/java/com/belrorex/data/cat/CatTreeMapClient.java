package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatTreeMapClient extends AbstractClient {

	private Long treeMapId;
	private CatAppTreeClient catAppTree;
	private CatBasicTreeClient catBasicTree;
	private boolean canonicalMap;

	private final CatTreeMapId id = new CatTreeMapId();

	public Long getTreeMapId() {
		return treeMapId;
	}

	public void setTreeMapId(Long treeMapId) {
		this.treeMapId = treeMapId;
	}

	public CatAppTreeClient getCatAppTree() throws FetchException {
		return catAppTree;
	}

	public void setCatAppTree(CatAppTreeClient catAppTree) {
		this.catAppTree = catAppTree;
	}

	public CatBasicTreeClient getCatBasicTree() throws FetchException {
		return catBasicTree;
	}

	public void setCatBasicTree(CatBasicTreeClient catBasicTree) {
		this.catBasicTree = catBasicTree;
	}

	public boolean isCanonicalMap() {
		return canonicalMap;
	}

	public void setCanonicalMap(boolean canonicalMap) {
		this.canonicalMap = canonicalMap;
	}

	/** The app tree and basic tree this map joins; its parts are stored as AppTreeId and BasicTreeId. */
	public CatTreeMapId getId() throws FetchException {
		return id;
	}

	public Long getAppTreeId() {
		return id.getAppTreeId();
	}

	public void setAppTreeId(Long appTreeId) {
		id.setAppTreeId(appTreeId);
	}

	public Long getBasicTreeId() {
		return id.getBasicTreeId();
	}

	public void setBasicTreeId(Long basicTreeId) {
		id.setBasicTreeId(basicTreeId);
	}

	/** The basic tree and the menu it is mapped to (by its path): the map is listed under either. */
	public String getName() {
		return catAppTree == null ? (catBasicTree == null ? null : catBasicTree.getName()) : catBasicTree == null ? catAppTree.getPath() : catBasicTree.getName() + " -> " + catAppTree.getPath();
	}

	@Override
	public String getKey() {
		return treeMapId == null ? volatileKey() : treeMapId.toString();
	}
}
