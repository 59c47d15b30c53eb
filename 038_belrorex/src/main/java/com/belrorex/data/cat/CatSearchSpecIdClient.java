/*
 * A composite value of a search rule id and a spec id, compared by both parts and usable as a hash
 * key.
 */
package com.belrorex.data.cat;

import java.io.Serializable;
import java.util.Objects;

public class CatSearchSpecIdClient implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long searchRuleId;
	private Long specId;

	public Long getSearchRuleId() {
		return searchRuleId;
	}

	public void setSearchRuleId(Long searchRuleId) {
		this.searchRuleId = searchRuleId;
	}

	public Long getSpecId() {
		return specId;
	}

	public void setSpecId(Long specId) {
		this.specId = specId;
	}

	@Override
	public boolean equals(Object obj) {
		// Also returns false for null, since instanceof rejects it.
		if (!(obj instanceof CatSearchSpecIdClient)) {
			return false;
		}
		CatSearchSpecIdClient other = (CatSearchSpecIdClient) obj;
		// Objects.equals treats two nulls as equal, so two fresh ids with no parts set are equal.
		// hashCode hashes the same two fields, so equal ids always hash alike.
		return Objects.equals(searchRuleId, other.searchRuleId)
				&& Objects.equals(specId, other.specId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(searchRuleId, specId);
	}

	@Override
	public String toString() {
		// Rule 3 and spec 7 give "3-7"; an unset part prints as "null".
		return searchRuleId + "-" + specId;
	}
}
