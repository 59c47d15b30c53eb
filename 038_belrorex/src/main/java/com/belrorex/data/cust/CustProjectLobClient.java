/*
 * Links a sales project to one CatBasicTreeClient, whose name CustProjectClient joins into its
 * line-of-business text. The key is the id as text once set, otherwise the inherited
 * volatileKey().
 */
package com.belrorex.data.cust;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.service.exception.FetchException;

public class CustProjectLobClient extends AbstractClient {

	private Long projectLobId;
	private CustProjectClient custProject;
	private CatBasicTreeClient catBasicTree;

	@Override
	public String getKey() {
		return projectLobId == null ? volatileKey() : String.valueOf(projectLobId);
	}

	public Long getProjectLobId() {
		return projectLobId;
	}

	public void setProjectLobId(Long projectLobId) {
		this.projectLobId = projectLobId;
	}

	public CustProjectClient getCustProject() throws FetchException {
		return custProject;
	}

	public void setCustProject(CustProjectClient custProject) {
		this.custProject = custProject;
	}

	public CatBasicTreeClient getCatBasicTree() throws FetchException {
		return catBasicTree;
	}

	public void setCatBasicTree(CatBasicTreeClient catBasicTree) {
		this.catBasicTree = catBasicTree;
	}

	/** The name of the line of business, or null when there is none. */
	String getCatBasicTreeName() {
		// Package-private so that getLobString in the same package reads the name without the
		// FetchException the public getter declares; a missing tree gives null, which getLobString
		// skips.
		return catBasicTree == null ? null : catBasicTree.getName();
	}
}
