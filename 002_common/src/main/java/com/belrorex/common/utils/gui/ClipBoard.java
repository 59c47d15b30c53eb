/*
 * Puts plain text on the system clipboard through AWT; the clipboard handle is fetched once when
 * the object is built and reused for every copy.
 */
package com.belrorex.common.utils.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import org.apache.log4j.Logger;

public class ClipBoard implements IClipboard {
	private final Logger logger = Logger.getLogger(getClass());
	private Clipboard systemClipboard;

	public ClipBoard() {
		systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	}

	public void copy(String text) {

		Transferable transferableText = new StringSelection(text);
		// A null owner means nothing is notified when another program replaces the contents.
		systemClipboard.setContents(transferableText, null);
	}
}
