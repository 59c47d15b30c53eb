/*
 * Holds one validation rule's record as a bean: a name, a description, an ordering, three flags
 * and a lower and an upper order status, keyed by its id. When such a bean goes through
 * ClientPoolManager.copy or share, every property with both a getter and a setter here is read and
 * written by introspection.
 */
package com.belrorex.data.om;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.service.exception.FetchException;

/**
 * Elementary validation rule, applied between two order statuses.
 */
public class OmValidationUnitRuleClient extends AbstractClient {

	private String description;
	/**
	 * Both bounds are held by reference and either may be null; nothing here compares one with the
	 * other.
	 */
	private LuOrderStatutClient maxOrderStatut;
	private LuOrderStatutClient minOrderStatut;
	private String name;
	private boolean orderOwnerManager;
	/**
	 * A nullable Long, unlike the three primitive flags below, which start as false.
	 */
	private Long ordering;
	private boolean systemRule;
	private boolean userRule;
	private Long validationUnitRuleId;

	@Override
	public String getKey() {
		// Id 7 gives the key "7"; with no id yet, the inherited volatileKey() is used, so the key
		// changes once an id is set and a pooled bean is then put under it again by
		// ClientPoolManager.rekey.
		return validationUnitRuleId == null ? volatileKey() : validationUnitRuleId.toString();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Only returns the field, yet the declared FetchException obliges every caller to handle it.
	 */
	public LuOrderStatutClient getMaxOrderStatut() throws FetchException {
		return maxOrderStatut;
	}

	public void setMaxOrderStatut(LuOrderStatutClient maxOrderStatut) {
		this.maxOrderStatut = maxOrderStatut;
	}

	public LuOrderStatutClient getMinOrderStatut() throws FetchException {
		return minOrderStatut;
	}

	public void setMinOrderStatut(LuOrderStatutClient minOrderStatut) {
		this.minOrderStatut = minOrderStatut;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isOrderOwnerManager() {
		return orderOwnerManager;
	}

	public void setOrderOwnerManager(boolean orderOwnerManager) {
		this.orderOwnerManager = orderOwnerManager;
	}

	public Long getOrdering() {
		return ordering;
	}

	public void setOrdering(Long ordering) {
		this.ordering = ordering;
	}

	public boolean isSystemRule() {
		return systemRule;
	}

	public void setSystemRule(boolean systemRule) {
		this.systemRule = systemRule;
	}

	public boolean isUserRule() {
		return userRule;
	}

	public void setUserRule(boolean userRule) {
		this.userRule = userRule;
	}

	public Long getValidationUnitRuleId() {
		return validationUnitRuleId;
	}

	public void setValidationUnitRuleId(Long validationUnitRuleId) {
		this.validationUnitRuleId = validationUnitRuleId;
	}
}
