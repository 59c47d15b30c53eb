/*
 * Exposes JFace's standard button labels as fields of one shared instance, which is created when
 * the class loads and read through get(), as in DialogConstants.get().OK_LABEL.
 */
package com.belrorex.utils.gui;

import org.eclipse.jface.dialogs.IDialogConstants;

/** The standard button labels, read through one shared instance. */
public class DialogConstants {
	private static final DialogConstants instance = new DialogConstants();

	public final String OK_LABEL = IDialogConstants.OK_LABEL;
	public final String CANCEL_LABEL = IDialogConstants.CANCEL_LABEL;
	public final String YES_LABEL = IDialogConstants.YES_LABEL;
	public final String NO_LABEL = IDialogConstants.NO_LABEL;
	public final String CLOSE_LABEL = IDialogConstants.CLOSE_LABEL;

	public static DialogConstants get() {
		return instance;
	}
}
