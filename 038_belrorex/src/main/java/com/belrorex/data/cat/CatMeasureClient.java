/*
 * A named measure record keyed by measureId, or by the volatile key while that id is null.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;

public class CatMeasureClient extends AbstractClient {

	private Long measureId;
	private String name;

	public Long getMeasureId() {
		return measureId;
	}

	public void setMeasureId(Long measureId) {
		this.measureId = measureId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getKey() {
		return measureId == null ? volatileKey() : measureId.toString();
	}
}
