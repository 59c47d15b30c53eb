package com.belrorex.enumeration;

/**
 * The kinds of order, quote and invoice lines, with their id in LU_LineType. A bundle is a head
 * line followed by its component lines.
 */
public enum LineType {
	STANDARD(1),
	COMMENT(2),
	TITLE(3),
	SUBTOTAL(4),
	BUNDLECOMPO(5),
	BUNDLEHEAD(6),
	COUPON(7);

	private final int typeId;

	private LineType(int typeId) {
		this.typeId = typeId;
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * The line type of an LU_LineType id.
	 *
	 * @throws IllegalArgumentException for an id of no line type
	 */
	public static LineType getType(int typeId) {
		for (LineType type : values()) {
			if (type.typeId == typeId) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unknown line type id " + typeId);
	}

	public static boolean isSTANDARD(long typeId) {
		return typeId == STANDARD.typeId;
	}

	public static boolean isCOMMENT(long typeId) {
		return typeId == COMMENT.typeId;
	}

	public static boolean isTITLE(long typeId) {
		return typeId == TITLE.typeId;
	}

	public static boolean isSUBTOTAL(long typeId) {
		return typeId == SUBTOTAL.typeId;
	}

	public static boolean isBUNDLECOMPO(long typeId) {
		return typeId == BUNDLECOMPO.typeId;
	}

	public static boolean isBUNDLEHEAD(long typeId) {
		return typeId == BUNDLEHEAD.typeId;
	}

	public static boolean isCOUPON(long typeId) {
		return typeId == COUPON.typeId;
	}
}
