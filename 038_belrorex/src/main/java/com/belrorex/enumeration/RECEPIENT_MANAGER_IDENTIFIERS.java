package com.belrorex.enumeration;

/**
 * The manager levels a MANAGER validation can go to, counted up from the salesman's team: the
 * recipient id of the rule is the level.
 */
public enum RECEPIENT_MANAGER_IDENTIFIERS {
	TEAM_MANAGER(1, "Team Manager"),
	UPPER_MANAGER(2, "Upper Manager");

	private final long identifier;
	private final String label;

	private RECEPIENT_MANAGER_IDENTIFIERS(long identifier, String label) {
		this.identifier = identifier;
		this.label = label;
	}

	public long getIdentifier() {
		return identifier;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The level of an identifier, or null for none.
	 */
	public static RECEPIENT_MANAGER_IDENTIFIERS getRECEPIENT_MANAGER_IDENTIFIERS(Long identifier) {
		for (RECEPIENT_MANAGER_IDENTIFIERS level : values()) {
			if (identifier != null && level.identifier == identifier.longValue()) {
				return level;
			}
		}
		return null;
	}
}
