/*
 * Maps the numeric status codes of a rule to enum constants and display labels.
 */
package com.belrorex.plugin.order.followup.table;

public enum RuleStatus {

	NEW(-1),ONGOING(0),STARTED(1),REJECTED(2),VALIDATED(3),APPROVED(4);

	private int value;

	RuleStatus(int val) {
		this.value = val;
	}
	
	public int getValue() {
		return value;
	}
	
	public String getLabel() {
		switch (this) {
		case ONGOING:
			return "Ongoing";
		case STARTED:
			return "Started";
		case REJECTED:
			return "Refused";
		case VALIDATED:
			return "Validated";
		case APPROVED:
			return "Approved";
		default:
			// Only NEW reaches this branch, so its label is "-1".
			return String.valueOf(getValue());
		}
	}
	
	/**
	 * Works as a lookup even though it is an instance method. Codes outside 0 to 4, including -1,
	 * give NEW.
	 */
	public RuleStatus init(int val) {
		if(val == 0) {
			return ONGOING;
		} else if(val == 1) {
			return STARTED;
		} else if(val == 2) {
			return REJECTED;
		} else if(val == 3) {
			return VALIDATED;
		} else if(val == 4) {
			return APPROVED;
		} else {
			return NEW;
		}
	}
	
}
