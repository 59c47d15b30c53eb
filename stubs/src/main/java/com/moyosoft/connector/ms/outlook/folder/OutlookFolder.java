/*
 * Stand-in for the Moyosoft Java Outlook Connector, which no registry serves (and Outlook cannot be
 * had): a folder, kept as one properties file in the outbox folder (the calendar:
 * calendar.properties, one <entry id>.<field> key per field).
 */
package com.moyosoft.connector.ms.outlook.folder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.ms.outlook.Outlook;
import com.moyosoft.connector.ms.outlook.item.ItemsCollection;

public class OutlookFolder {

	private static final Object LOCK = new Object();

	private final Outlook outlook;
	private final File file;

	public OutlookFolder(Outlook outlook, FolderType type) {
		this.outlook = outlook;
		this.file = new File(outlook.getOutboxFolder(), type.name().toLowerCase() + ".properties");
	}

	public Outlook getOutlook() {
		return outlook;
	}

	public ItemsCollection getItems() {
		return new ItemsCollection(this);
	}

	private Properties read() {
		Properties p = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			} catch (IOException e) {
				throw new ComponentObjectModelException("Cannot read " + file + ": " + e.getMessage());
			}
		}
		return p;
	}

	/** Every stored item: entry id to its fields, in no set order. */
	public Map<String, Map<String, String>> load() {
		synchronized (LOCK) {
			Map<String, Map<String, String>> items = new LinkedHashMap<String, Map<String, String>>();
			Properties p = read();
			for (String key : p.stringPropertyNames()) {
				int dot = key.indexOf('.');
				String id = key.substring(0, dot);
				Map<String, String> fields = items.get(id);
				if (fields == null) {
					fields = new LinkedHashMap<String, String>();
					items.put(id, fields);
				}
				fields.put(key.substring(dot + 1), p.getProperty(key));
			}
			return items;
		}
	}

	/** Replaces the stored fields of one item. */
	public void store(String entryId, Map<String, String> fields) {
		synchronized (LOCK) {
			Properties p = read();
			for (String key : p.stringPropertyNames()) {
				if (key.startsWith(entryId + '.')) {
					p.remove(key);
				}
			}
			for (Map.Entry<String, String> f : fields.entrySet()) {
				if (f.getValue() != null) {
					p.setProperty(entryId + '.' + f.getKey(), f.getValue());
				}
			}
			try (OutputStream out = new FileOutputStream(file)) {
				p.store(out, null);
			} catch (IOException e) {
				throw new ComponentObjectModelException("Cannot write " + file + ": " + e.getMessage());
			}
		}
	}
}
