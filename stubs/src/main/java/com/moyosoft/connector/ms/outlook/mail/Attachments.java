/*
 * Stand-in for the Moyosoft Java Outlook Connector, which no registry serves (and Outlook cannot be
 * had): a mail's attached files.
 */
package com.moyosoft.connector.ms.outlook.mail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.moyosoft.connector.com.ComponentObjectModelException;

public class Attachments {

	private final List<File> files = new ArrayList<File>();

	public void add(File file) {
		if (!file.isFile()) {
			throw new ComponentObjectModelException("File not found: " + file);
		}
		files.add(file);
	}

	public List<File> getFiles() {
		return files;
	}
}
