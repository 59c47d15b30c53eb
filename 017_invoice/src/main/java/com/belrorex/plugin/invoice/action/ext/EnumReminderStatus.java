package com.belrorex.plugin.invoice.action.ext;

import java.util.TreeMap;

/**
 * EnumReminderStatus.
 */
public enum EnumReminderStatus {
	
	/**
	 * INVOICE_STATEMENT.
	 */
	INVOICE_STATEMENT(getInvoiceStatementTranslation(), "Relevé de facture"),
	/**
	 * REMINDER_1.
	 */
	REMINDER_1(getReminder1Translation(), "Relance 1"),
	/**
	 * REMINDER_2.
	 */
	REMINDER_2(getReminder2Translation(), "Relance 2"),
	/**
	 * INJUNCTION.
	 */
	INJUNCTION(getInjunctionTranslation(), "Mise en demeure");

	/**
	 * Texte servant à l'affichage du reminderStatus.
	 */
	private String text = null;
	
	/**
	 * French label, used by neither toString, the string array nor the lookup map.
	 */
	private String textFR = null;
	
	/**
	 * Ctor.
	 * @param txt : le texte.
	 * @param fr : le texte (français).
	 */
	private EnumReminderStatus(final String txt, String fr) {
		this.text = txt;
		this.textFR = fr;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	public String toString() {
		// The English text is the display value and also the key for getValuesAsStrings and
		// getREMINDER_STATUS, so changing a translation changes which texts are accepted.
		return this.text;
	}
	
	public final String getTextFR() {
		return this.textFR;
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
	 * Map de String : clef / REMINDER_STATUS : valeur.
	 */
	private static final TreeMap<String, EnumReminderStatus> textToREMINDER_STATUS_Map = getMap();

	/**
	 * Retourne le REMINDER_STATUS correspondant au texte passé en paramètre.
	 * @param text : le texte servant de clef pour le retour.
	 * @return : le REMINDER_STATUS.
	 * @throws NullPointerException : si le texte est null.
	 * @throws IllegalArgumentException : si le texte n'existe pas dans la
	 *             collection des REMINDER_STATUS.
	 */
	public static final EnumReminderStatus getREMINDER_STATUS(final String text)
			throws NullPointerException, IllegalArgumentException {
		if (text == null) {
			throw new NullPointerException("Null text argument.");
		}

		// Matching is exact and case-sensitive: "Reminder 1" resolves to REMINDER_1, but "reminder
		// 1" throws.
		if (!textToREMINDER_STATUS_Map.containsKey(text)) {
			throw new IllegalArgumentException("Text '" + text + "' not found");
		}

		return textToREMINDER_STATUS_Map.get(text);
	}

	private static final String getInvoiceStatementTranslation() {
		return "Invoice Statement";
	}
	
	private static final String getReminder1Translation() {
		return "Reminder 1";
	}
	
	private static final String getReminder2Translation() {
		return "Reminder 2";
	}
	
	private static final String getInjunctionTranslation() {
		return "Injunction";
	}
	/**
	 * Calcul et renvoi du tableau de String des REMINDER_STATUS.
	 * @return : le tableau de String des REMINDER_STATUS.
	 */
	private static String[] initStringArray() {
		// Static fields are initialized after the enum constants, so values() is complete here.
		// The order follows the declaration: Invoice Statement, Reminder 1, Reminder 2,
		// Injunction.
		final EnumReminderStatus[] elements = EnumReminderStatus.values();

		final String[] toReturn = new String[elements.length];

		for (int i = 0; i < toReturn.length; i++) {
			toReturn[i] = elements[i].text;
		}

		return toReturn;
	}

	/**
	 * Initialisation de la Map.
	 * @return : la map des REMINDER_STATUS.
	 */
	private static final TreeMap<String, EnumReminderStatus> getMap() {

		// Keyed by text in a TreeMap. Two constants with the same text would leave only the later
		// one.
		final TreeMap<String, EnumReminderStatus> map = new TreeMap<String, EnumReminderStatus>();

		for (EnumReminderStatus status : EnumReminderStatus.values()) {
			map.put(status.text, status);
		}

		return map;
	}
}
