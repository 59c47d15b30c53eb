/*
 * Describes a product spec: a name, an optional measure, four boolean flags and a list of its
 * values. The values list is transient and null until set, and isCatSpecValuesFetched tells that
 * state apart from a loaded but empty list, so callers can decide whether the values still need
 * loading. Each CatSpecValueClient in the list points back here through its own catSpec reference.
 */
package com.belrorex.data.cat;

import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatSpecClient extends AbstractClient {

	private Long specId;
	private CatMeasureClient catMeasure;
	private String name;
	private boolean comboMultiValue;
	private boolean comboValue;
	private boolean fullTextValue;
	private boolean newImportedSpec;

	private transient List<CatSpecValueClient> catSpecValues;

	public Long getSpecId() {
		return specId;
	}

	public void setSpecId(Long specId) {
		this.specId = specId;
	}

	public CatMeasureClient getCatMeasure() throws FetchException {
		return catMeasure;
	}

	public void setCatMeasure(CatMeasureClient catMeasure) {
		this.catMeasure = catMeasure;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isComboMultiValue() {
		return comboMultiValue;
	}

	public void setComboMultiValue(boolean comboMultiValue) {
		this.comboMultiValue = comboMultiValue;
	}

	public boolean isComboValue() {
		return comboValue;
	}

	public void setComboValue(boolean comboValue) {
		this.comboValue = comboValue;
	}

	public boolean isFullTextValue() {
		return fullTextValue;
	}

	public void setFullTextValue(boolean fullTextValue) {
		this.fullTextValue = fullTextValue;
	}

	public boolean isNewImportedSpec() {
		return newImportedSpec;
	}

	public void setNewImportedSpec(boolean newImportedSpec) {
		this.newImportedSpec = newImportedSpec;
	}

	public List<CatSpecValueClient> getCatSpecValues() throws FetchException {
		return catSpecValues;
	}

	public void setCatSpecValues(List<CatSpecValueClient> catSpecValues) {
		this.catSpecValues = catSpecValues;
	}

	public boolean isCatSpecValuesFetched() {
		// An empty list still counts as fetched; only null means not loaded, so setting null marks
		// the values as unloaded again.
		return catSpecValues != null;
	}

	@Override
	public String getKey() {
		// The key is the id as text, or volatileKey() while specId is null.
		return specId == null ? volatileKey() : specId.toString();
	}
}
