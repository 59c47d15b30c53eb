package com.belrorex.plugin.invoice.action.ext;

import java.util.TreeMap;

/**
 * EnumDueDateStatus.
 */
public enum EnumDueDateStatus {
	
	/**
	 * ALL.
	 */
	ALL(getAllTranslation(), "All"),
	/**
	 * OVERDUE.
	 */
	OVERDUE(getOverdueTranslation(), "Echues"),
	/**
	 * PENDING.
	 */
	PENDING(getPendingTranslation(), "Non \ufffdchues");

	/**
	 * Texte servant à l'affichage du dueDateStatus.
	 */
	private String text = null;

	/**
	 * French label, used by neither toString, the string array nor the lookup map.
	 */
	private String textFr = null;
	
	/**
	 * Ctor.
	 * @param txt : le texte.
	 * @param frText : le texte (français).
	 */
	private EnumDueDateStatus(final String txt, final String frText) {
		this.text = txt;
		this.textFr = frText;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	public String toString() {
		// The English text is the display value and also the key for getValuesAsStrings and
		// getDUE_DATE_STATUS, so changing a translation changes which texts are accepted.
		return this.text;
	}

	public String getTextFr() {
		return this.textFr;
	}
	
	/** Valeurs en tableau des énumérations. */
	private static final String[] valuesAsStrings = initStringArray();

	/**
	 * Retourne les valeurs sous forme d'énumérations de texte.
	 * @return : le tableau de texte.
	 */
	public static final String[] getValuesAsStrings() {
		// Returns the shared array itself, so a caller writing into it changes it for every
		// caller.
		return valuesAsStrings;
	}

	/**
	 * Map de String : clef / DUE_DATE_STATUS : valeur.
	 */
	private static final TreeMap<String, EnumDueDateStatus> textToDUE_DATE_STATUS_Map = getMap();

	/**
	 * Retourne le DUE_DATE_STATUS correspondant au texte passé en paramètre.
	 * @param text : le texte servant de clef pour le retour.
	 * @return : le DUE_DATE_STATUS.
	 * @throws NullPointerException : si le texte est null.
	 * @throws IllegalArgumentException : si le texte n'existe pas dans la
	 *             collection des DUE_DATE_STATUS.
	 */
	public static final EnumDueDateStatus getDUE_DATE_STATUS(final String text)
			throws NullPointerException, IllegalArgumentException {
		if (text == null) {
			throw new NullPointerException("Null text argument.");
		}

		// Matching is exact and case-sensitive: "Over due" resolves to OVERDUE, but "Overdue"
		// throws.
		if (!textToDUE_DATE_STATUS_Map.containsKey(text)) {
			throw new IllegalArgumentException("Text '" + text + "' not found");
		}

		return textToDUE_DATE_STATUS_Map.get(text);
	}

	private static final String getAllTranslation() {
		return "All";
	}
	
	private static final String getOverdueTranslation() {
		return "Over due";
	}
	
	private static final String getPendingTranslation() {
		return "Pending";
	}
	/**
	 * Calcul et renvoi du tableau de String des dueDateStatusTypes.
	 * @return : le tableau de String des DUE_DATE_STATUS.
	 */
	private static String[] initStringArray() {
		// Static fields are initialized after the enum constants, so values() is complete here.
		// The order follows the declaration: All, Over due, Pending.
		final EnumDueDateStatus[] elements = EnumDueDateStatus.values();

		final String[] toReturn = new String[elements.length];

		for (int i = 0; i < toReturn.length; i++) {
			toReturn[i] = elements[i].text;
		}

		return toReturn;
	}

	/**
	 * Initialisation de la Map.
	 * @return : la map des DUE_DATE_STATUS.
	 */
	private static final TreeMap<String, EnumDueDateStatus> getMap() {

		// Keyed by text in a TreeMap. Two constants with the same text would leave only the later
		// one.
		final TreeMap<String, EnumDueDateStatus> map = new TreeMap<String, EnumDueDateStatus>();

		for (EnumDueDateStatus status : EnumDueDateStatus.values()) {
			map.put(status.text, status);
		}

		return map;
	}
}
