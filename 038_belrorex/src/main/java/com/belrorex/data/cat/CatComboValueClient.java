/*
 * One allowed value of a spec, with a name and a description, linked to that spec and keyed by its
 * own id.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatComboValueClient extends AbstractClient {

	private Long comboValueId;
	private CatSpecClient catSpec;
	private String description;
	private String name;

	public Long getComboValueId() {
		return comboValueId;
	}

	public void setComboValueId(Long comboValueId) {
		this.comboValueId = comboValueId;
	}

	public CatSpecClient getCatSpec() throws FetchException {
		return catSpec;
	}

	public void setCatSpec(CatSpecClient catSpec) {
		this.catSpec = catSpec;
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

	@Override
	public String getKey() {
		// Equality follows the id, not the name: two values named alike under one spec stay
		// distinct once their ids differ.
		return comboValueId == null ? volatileKey() : comboValueId.toString();
	}
}
