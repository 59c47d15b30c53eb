/*
 * An empSizing entry with a name and valueMin/valueMax bounds, keyed by empSizingId. Both bounds
 * are boxed Longs stored exactly as given: either may be null, and nothing here compares them.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuEmpSizingClient extends AbstractClient {

	private Long empSizingId;
	private String name;
	private Long valueMin;
	private Long valueMax;

	/**
	 * The id 3 gives the key "3". While the id is null, volatileKey() supplies the key.
	 */
	@Override
	public String getKey() {
		return empSizingId == null ? volatileKey() : String.valueOf(empSizingId);
	}

	public Long getEmpSizingId() {
		return empSizingId;
	}

	public void setEmpSizingId(Long empSizingId) {
		this.empSizingId = empSizingId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getValueMin() {
		return valueMin;
	}

	public void setValueMin(Long valueMin) {
		this.valueMin = valueMin;
	}

	public Long getValueMax() {
		return valueMax;
	}

	public void setValueMax(Long valueMax) {
		this.valueMax = valueMax;
	}
}
