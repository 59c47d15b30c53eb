/*
 * Places one spec within a search rule, with a name, an ordering and a list of combo values.
 * Besides references to the rule and the spec, it keeps their ids in a composite
 * CatSearchSpecIdClient, which is created with the object and never replaced; the id setters write
 * into it. Setting catSearchRule or catSpec does not update that composite id. The key comes from
 * searchSpecId, not from the composite id.
 */
package com.belrorex.data.cat;

import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatSearchSpecClient extends AbstractClient {

	private Long searchSpecId;
	private CatSearchRuleClient catSearchRule;
	private CatSpecClient catSpec;
	private String name;
	private Long ordering;

	/**
	 * Because this field is final, getId() always returns the same instance, and changes made
	 * through it show up in getSearchRuleId and getSpecId.
	 */
	private final CatSearchSpecIdClient id = new CatSearchSpecIdClient();
	/**
	 * Transient, and null until setCatSearchCombos is called.
	 */
	private transient List<CatSearchComboClient> catSearchCombos;

	public Long getSearchSpecId() {
		return searchSpecId;
	}

	public void setSearchSpecId(Long searchSpecId) {
		this.searchSpecId = searchSpecId;
	}

	public CatSearchRuleClient getCatSearchRule() throws FetchException {
		return catSearchRule;
	}

	public void setCatSearchRule(CatSearchRuleClient catSearchRule) {
		this.catSearchRule = catSearchRule;
	}

	public CatSpecClient getCatSpec() throws FetchException {
		return catSpec;
	}

	public void setCatSpec(CatSpecClient catSpec) {
		this.catSpec = catSpec;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getOrdering() {
		return ordering;
	}

	public void setOrdering(Long ordering) {
		this.ordering = ordering;
	}

	public List<CatSearchComboClient> getCatSearchCombos() throws FetchException {
		return catSearchCombos;
	}

	public void setCatSearchCombos(List<CatSearchComboClient> catSearchCombos) {
		this.catSearchCombos = catSearchCombos;
	}

	/** The rule and spec this search spec joins; its parts are stored as SearchRuleId and SpecId. */
	public CatSearchSpecIdClient getId() throws FetchException {
		return id;
	}

	public Long getSearchRuleId() {
		return id.getSearchRuleId();
	}

	public void setSearchRuleId(Long searchRuleId) {
		id.setSearchRuleId(searchRuleId);
	}

	public Long getSpecId() {
		return id.getSpecId();
	}

	public void setSpecId(Long specId) {
		id.setSpecId(specId);
	}

	@Override
	public String getKey() {
		return searchSpecId == null ? volatileKey() : searchSpecId.toString();
	}
}
