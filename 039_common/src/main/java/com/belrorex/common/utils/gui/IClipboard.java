/*
 * Declares a single operation that places the given text on a clipboard.
 */
package com.belrorex.common.utils.gui;

public interface IClipboard {

	void copy(String text);
}
