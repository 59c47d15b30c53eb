package com.belrorex.service.metier.exception;

/**
 * A pricing rule was refused by the back-end.
 */
public class PricingRuleException_Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public PricingRuleException_Exception(String message) {
		super(message);
	}

	public PricingRuleException_Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
