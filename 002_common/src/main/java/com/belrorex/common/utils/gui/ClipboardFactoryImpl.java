/*
 * Each call returns a new ClipBoard bound to the system clipboard.
 */
package com.belrorex.common.utils.gui;

public class ClipboardFactoryImpl extends ClipboardFactory{

	@Override
	IClipboard createClipboardInternal() {
		return new ClipBoard();
	}

}
