package com.belrorex.common.utils.gui;

import org.eclipse.swt.graphics.Font;

public interface IGuiFont {

	/** The system font at the given height and style (SWT.NORMAL, SWT.BOLD, SWT.ITALIC). */
	Font getFont(int height, int style);
}
