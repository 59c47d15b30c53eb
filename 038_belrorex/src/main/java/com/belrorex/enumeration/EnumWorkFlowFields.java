package com.belrorex.enumeration;

/**
 * Names of the values that a workflow validation stores in its parameter text.
 */
public enum EnumWorkFlowFields {
	MARGIN_LIMIT("marginLimit"),
	MARGIN_VALIDATED("marginValidated");

	private final String label;

	private EnumWorkFlowFields(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
