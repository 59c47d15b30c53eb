/*
 * Ties a combo value to a search spec, and its selectable flag tells whether that value may be
 * picked; a CatSearchSpecClient keeps a list of these. Because selectable is a primitive, a new
 * instance starts with it false.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatSearchComboClient extends AbstractClient {

	private Long searchComboId;
	private CatComboValueClient catComboValue;
	private CatSearchSpecClient catSearchSpec;
	private boolean selectable;

	public Long getSearchComboId() {
		return searchComboId;
	}

	public void setSearchComboId(Long searchComboId) {
		this.searchComboId = searchComboId;
	}

	public CatComboValueClient getCatComboValue() throws FetchException {
		return catComboValue;
	}

	public void setCatComboValue(CatComboValueClient catComboValue) {
		this.catComboValue = catComboValue;
	}

	public CatSearchSpecClient getCatSearchSpec() throws FetchException {
		return catSearchSpec;
	}

	public void setCatSearchSpec(CatSearchSpecClient catSearchSpec) {
		this.catSearchSpec = catSearchSpec;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public String getKey() {
		// The key is the id as text, or volatileKey() before the id exists.
		return searchComboId == null ? volatileKey() : searchComboId.toString();
	}
}
