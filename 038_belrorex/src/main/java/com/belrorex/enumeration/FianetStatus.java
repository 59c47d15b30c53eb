package com.belrorex.enumeration;

/**
 * The evaluation of a card payment by the fraud-check service, as stored (as a number) in the
 * payment's fiaEvaluation. Only a positive evaluation lets an order count as secured.
 */
public enum FianetStatus {
	/** Not evaluated yet: the payment holds no evaluation. */
	NEW(null, "Not evaluated"),
	OK_100("100", "Ok (100)"),
	OK_90("90", "Ok (90)"),
	REJECTED("0", "Rejected"),
	WAITING_ANSWER("-1", "Waiting for answer"),
	REQUEST_FAILED("-2", "Request failed"),
	REQUEST_PBOX_FAILED("-3", "Request failed (payment box)"),
	TELECOLLECT_IMPORT("-4", "Imported from telecollection");

	private final String value;
	private final String label;

	private FianetStatus(String value, String label) {
		this.value = value;
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The status whose value is the given text; NEW for any other text (such as "null").
	 */
	public FianetStatus init(String value) {
		for (FianetStatus status : values()) {
			if (status.value != null && status.value.equals(value)) {
				return status;
			}
		}
		return NEW;
	}
}
