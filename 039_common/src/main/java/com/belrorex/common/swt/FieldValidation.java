package com.belrorex.common.swt;

import java.util.Collection;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

import com.belrorex.common.tools.combos.ComboControler;

/**
 * Checks of form fields before saving. Each check that fails shows its warning and returns false,
 * so a form stops at the first bad field.
 */
public class FieldValidation {

	private static final Pattern EMAIL = Pattern.compile("[\\w.%+'-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
	private static final Pattern PHONE = Pattern.compile("\\+?\\d{4,20}");

	/** The field is filled: a text not blank, a combo or viewer with a selection, a list not empty. */
	public static boolean validateInputField(Object field, String message) {
		if (isFilled(field))
			return true;
		warn(message);
		return false;
	}

	static boolean isFilled(Object field) {
		if (field == null)
			return false;
		if (field instanceof Text)
			return ((Text) field).getText().trim().length() > 0;
		if (field instanceof Combo)
			return ((Combo) field).getText().trim().length() > 0;
		if (field instanceof ComboControler)
			return ((ComboControler) field).getSelection() != null;
		if (field instanceof Viewer)
			return !((Viewer) field).getSelection().isEmpty();
		if (field instanceof Collection)
			return !((Collection<?>) field).isEmpty();
		if (field instanceof Object[])
			return ((Object[]) field).length > 0;
		if (field instanceof String)
			return ((String) field).trim().length() > 0;
		return true;
	}

	/** The text holds a number (dot or comma as decimal separator). */
	public static boolean validateInputNumberField(Text field, String message) {
		if (toNumber(field.getText()) != null)
			return true;
		warn(message);
		return false;
	}

	/** The text holds a number no greater than max. */
	public static boolean validateMaxInputNumberField(Text field, double max, String message) {
		Double value = toNumber(field.getText());
		if (value != null && value <= max)
			return true;
		warn(message);
		return false;
	}

	/** The text holds a number no less than min. */
	public static boolean validateMinInputNumberField(Text field, double min, String message) {
		Double value = toNumber(field.getText());
		if (value != null && value >= min)
			return true;
		warn(message);
		return false;
	}

	public static boolean validateEmailField(String email) {
		if (isEmail(email))
			return true;
		warn("The email you entered is not in a valid format.");
		return false;
	}

	/** Digits only (blanks, dots and dashes ignored), an international + allowed in front. */
	public static boolean validatePhoneNumberField(String phone) {
		// a blank number is no wrong number: mandatory fields are checked apart
		if (phone == null || phone.trim().isEmpty() || isPhoneNumber(phone))
			return true;
		warn("This phone number doesn't contain only digits: " + phone);
		return false;
	}

	static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	static boolean isPhoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone.replaceAll("[\\s.\\-/()]", "")).matches();
	}

	/** The number typed, null when the text is blank or no number. */
	static Double toNumber(String text) {
		if (text == null || text.trim().isEmpty())
			return null;
		try {
			return Double.valueOf(text.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static void warn(String message) {
		MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Invalid input", message);
	}
}
