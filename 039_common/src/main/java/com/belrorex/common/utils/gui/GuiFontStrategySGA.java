/*
 * Derives fonts from the default display's system font and caches them by height and style.
 * Instances are obtained through the application-scope singleton provider.
 */
package com.belrorex.common.utils.gui;

import com.belrorex.common.utils.SingletonProviderGeneric;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Fonts derived from the system font, created once per height and style and kept for the session.
 */
public class GuiFontStrategySGA implements IGuiFont {

	private final Map<String, Font> fonts = new HashMap<String, Font>();

	private GuiFontStrategySGA() {
	}

	public static GuiFontStrategySGA getInstance() {
		return (GuiFontStrategySGA) SingletonProviderGeneric.getAppInstance4Class(GuiFontStrategySGA.class);
	}

	@Override
	public synchronized Font getFont(int height, int style) {
		// For example, height 10 with style 1 gives the key "10|1".
		String key = height + "|" + style;
		Font font = fonts.get(key);
		// A disposed font is rebuilt and replaces the cached entry rather than being returned.
		if (font == null || font.isDisposed()) {
			Display display = Display.getDefault();
			FontData[] data = display.getSystemFont().getFontData();
			// Every entry gets the height and style, since a font may carry several FontData.
			for (FontData fd : data) {
				fd.setHeight(height);
				fd.setStyle(style);
			}
			font = new Font(display, data);
			fonts.put(key, font);
		}
		return font;
	}
}
