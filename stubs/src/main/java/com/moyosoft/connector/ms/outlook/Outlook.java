/*
 * Stand-in for the Moyosoft Java Outlook Connector, which no registry serves (and Outlook cannot be
 * had): the application. Mail goes to an outbox folder (setting belrorex.outbox, default
 * <user.home>/belrorex-outbox) as .eml files; the calendar is a file in the same folder.
 */
package com.moyosoft.connector.ms.outlook;

import java.io.File;

import com.moyosoft.connector.exception.LibraryNotFoundException;
import com.moyosoft.connector.ms.outlook.folder.FolderType;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;

public class Outlook {

	private final File outbox;

	public Outlook() throws LibraryNotFoundException {
		outbox = new File(System.getProperty("belrorex.outbox", System.getProperty("user.home") + File.separator + "belrorex-outbox"));
		if (!outbox.isDirectory() && !outbox.mkdirs()) {
			throw new LibraryNotFoundException("Outbox folder cannot be made: " + outbox);
		}
	}

	public File getOutboxFolder() {
		return outbox;
	}

	public OutlookFolder getDefaultFolder(FolderType type) {
		return new OutlookFolder(this, type);
	}

	/** Nothing is held open: every save writes its file at once. */
	public void dispose() {
	}
}
