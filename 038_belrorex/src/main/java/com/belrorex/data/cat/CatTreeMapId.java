/*
 * Value key made of an app tree id and a basic tree id; equality, hash and text all come from both
 * parts, and CatTreeMapClient holds one and forwards its AppTreeId and BasicTreeId accessors to
 * it.
 */
package com.belrorex.data.cat;

import java.io.Serializable;
import java.util.Objects;

public class CatTreeMapId implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long appTreeId;
	private Long basicTreeId;

	public Long getAppTreeId() {
		return appTreeId;
	}

	public void setAppTreeId(Long appTreeId) {
		this.appTreeId = appTreeId;
	}

	public Long getBasicTreeId() {
		return basicTreeId;
	}

	public void setBasicTreeId(Long basicTreeId) {
		this.basicTreeId = basicTreeId;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CatTreeMapId)) {
			return false;
		}
		CatTreeMapId other = (CatTreeMapId) obj;
		// A null or foreign argument already returned false above; Objects.equals lets null parts
		// match, so two ids with appTreeId null and basicTreeId 7 are equal.
		return Objects.equals(appTreeId, other.appTreeId)
				&& Objects.equals(basicTreeId, other.basicTreeId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(appTreeId, basicTreeId);
	}

	@Override
	public String toString() {
		return appTreeId + "-" + basicTreeId;
	}
}
