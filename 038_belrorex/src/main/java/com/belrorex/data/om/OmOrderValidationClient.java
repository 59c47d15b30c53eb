/*
 * Holds one validation rule applied to an order, with its status, parameter value and blocking
 * flag. Besides the order reference it keeps the order's id in orderId. setOmOrder copies that id
 * and getOrderId refreshes it from the order, so the id can be read or set even with no order
 * object attached.
 */
package com.belrorex.data.om;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

/**
 * A validation step that an order waits on in the workflow.
 */
public class OmOrderValidationClient extends AbstractClient {

	private boolean blockingRule;
	private OmOrderClient omOrder;
	private OmValidationRuleClient omValidationRule;
	private Integer statut;
	private String valueParam;
	private Long orderValidationId;
	private Long orderId;

	@Override
	public String getKey() {
		return orderValidationId == null ? volatileKey() : orderValidationId.toString();
	}

	public boolean isBlockingRule() {
		return blockingRule;
	}

	public void setBlockingRule(boolean blockingRule) {
		this.blockingRule = blockingRule;
	}

	public OmOrderClient getOmOrder() throws FetchException {
		return omOrder;
	}

	public void setOmOrder(OmOrderClient omOrder) {
		this.omOrder = omOrder;
		// Clearing the order with null also clears orderId; an order with no id yet gives null
		// here, which getOrderId corrects later.
		orderId = omOrder == null ? null : omOrder.getOrderId();
	}

	public OmValidationRuleClient getOmValidationRule() throws FetchException {
		return omValidationRule;
	}

	public void setOmValidationRule(OmValidationRuleClient omValidationRule) {
		this.omValidationRule = omValidationRule;
	}

	public Integer getStatut() {
		return statut;
	}

	public void setStatut(Integer statut) {
		this.statut = statut;
	}

	public String getValueParam() {
		return valueParam;
	}

	public void setValueParam(String valueParam) {
		this.valueParam = valueParam;
	}

	public Long getOrderValidationId() {
		return orderValidationId;
	}

	public void setOrderValidationId(Long orderValidationId) {
		this.orderValidationId = orderValidationId;
	}

	/** Id of omOrder, kept with it; the column that queries filter on. */
	public Long getOrderId() {
		if (omOrder != null && omOrder.getOrderId() != null) {
			// Picks up an id the order gained after setOmOrder: an order set while unsaved and
			// later given id 42 makes this return 42 and caches it. A value from setOrderId is
			// overwritten whenever the attached order has an id.
			orderId = omOrder.getOrderId();
		}
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}
}
