/*
 * Holds one value of a spec, with the text to display, an optional link to a combo value and a
 * flag for values marked as newly imported. CatSpecClient keeps a list of these, while each value
 * points back to its spec through catSpec; setting one side does not update the other.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatSpecValueClient extends AbstractClient {

	private Long specValueId;
	private CatComboValueClient catComboValue;
	private CatSpecClient catSpec;
	private boolean newImportedSpecValue;
	private String displayValue;

	public Long getSpecValueId() {
		return specValueId;
	}

	public void setSpecValueId(Long specValueId) {
		this.specValueId = specValueId;
	}

	public CatComboValueClient getCatComboValue() throws FetchException {
		return catComboValue;
	}

	public void setCatComboValue(CatComboValueClient catComboValue) {
		this.catComboValue = catComboValue;
	}

	public CatSpecClient getCatSpec() throws FetchException {
		return catSpec;
	}

	public void setCatSpec(CatSpecClient catSpec) {
		this.catSpec = catSpec;
	}

	public boolean isNewImportedSpecValue() {
		return newImportedSpecValue;
	}

	public void setNewImportedSpecValue(boolean newImportedSpecValue) {
		this.newImportedSpecValue = newImportedSpecValue;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	@Override
	public String getKey() {
		// The key is the id as text, so 15 gives "15"; otherwise it is volatileKey().
		return specValueId == null ? volatileKey() : specValueId.toString();
	}
}
