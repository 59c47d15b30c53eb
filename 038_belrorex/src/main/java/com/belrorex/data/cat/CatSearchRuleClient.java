/*
 * Defines a named search rule, with a description, that owns lists of app trees and search specs.
 * Both lists are transient, so Java serialization leaves them out, and each stays null until its
 * setter supplies it. Unlike CatSpecClient, this class has no method that reports whether the
 * lists were loaded.
 */
package com.belrorex.data.cat;

import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatSearchRuleClient extends AbstractClient {

	private Long searchRuleId;
	private String description;
	private String name;

	private transient List<CatAppTreeClient> catAppTrees;
	private transient List<CatSearchSpecClient> catSearchSpecs;

	public Long getSearchRuleId() {
		return searchRuleId;
	}

	public void setSearchRuleId(Long searchRuleId) {
		this.searchRuleId = searchRuleId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored list itself, or null if it was never set; no copy is made here.
	 */
	public List<CatAppTreeClient> getCatAppTrees() throws FetchException {
		return catAppTrees;
	}

	public void setCatAppTrees(List<CatAppTreeClient> catAppTrees) {
		this.catAppTrees = catAppTrees;
	}

	public List<CatSearchSpecClient> getCatSearchSpecs() throws FetchException {
		return catSearchSpecs;
	}

	public void setCatSearchSpecs(List<CatSearchSpecClient> catSearchSpecs) {
		this.catSearchSpecs = catSearchSpecs;
	}

	@Override
	public String getKey() {
		return searchRuleId == null ? volatileKey() : searchRuleId.toString();
	}
}
