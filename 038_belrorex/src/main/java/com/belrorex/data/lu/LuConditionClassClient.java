/*
 * Stores a condition class entry: id, name and a link to one LuRunOnClassClient. The entry is
 * keyed by conditionClassId.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class LuConditionClassClient extends AbstractClient {

	private Long conditionClassId;
	private String name;
	private LuRunOnClassClient luRunOnClass;

	/**
	 * An id of 9 yields "9". Without an id the key comes from volatileKey().
	 */
	@Override
	public String getKey() {
		return conditionClassId == null ? volatileKey() : String.valueOf(conditionClassId);
	}

	public Long getConditionClassId() {
		return conditionClassId;
	}

	public void setConditionClassId(Long conditionClassId) {
		this.conditionClassId = conditionClassId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns only the reference given to setLuRunOnClass, or null if none was set. No lookup runs
	 * here despite the declared FetchException.
	 */
	public LuRunOnClassClient getLuRunOnClass() throws FetchException {
		return luRunOnClass;
	}

	public void setLuRunOnClass(LuRunOnClassClient luRunOnClass) {
		this.luRunOnClass = luRunOnClass;
	}
}
