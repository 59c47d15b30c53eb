package com.belrorex.enumeration;

/**
 * Who receives a workflow validation: a user, a manager level, a team, or the owner of the order.
 * The validation rule stores the identifier.
 */
public enum RECEPIENT_TYPE {
	USER(1, "User"),
	MANAGER(2, "Manager"),
	TEAM(3, "Team"),
	OWNER(4, "Owner");

	private final int identifier;
	private final String label;

	private RECEPIENT_TYPE(int identifier, String label) {
		this.identifier = identifier;
		this.label = label;
	}

	public int getIdentifier() {
		return identifier;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The type of an identifier, or null for none.
	 */
	public static RECEPIENT_TYPE getRECEPIENT_TYPE(Integer identifier) {
		for (RECEPIENT_TYPE type : values()) {
			if (identifier != null && type.identifier == identifier.intValue()) {
				return type;
			}
		}
		return null;
	}

	/**
	 * The type of a label, or null for none.
	 */
	public static RECEPIENT_TYPE getRECEPIENT_TYPE(String label) {
		for (RECEPIENT_TYPE type : values()) {
			if (type.label.equals(label)) {
				return type;
			}
		}
		return null;
	}
}
