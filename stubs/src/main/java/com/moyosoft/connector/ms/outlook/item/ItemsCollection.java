/*
 * Stand-in for the Moyosoft Java Outlook Connector, which no registry serves (and Outlook cannot be
 * had): the items of a folder, read from its file.
 */
package com.moyosoft.connector.ms.outlook.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.ms.outlook.appointment.OutlookAppointment;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;

public class ItemsCollection {

	private static final Pattern CONDITION = Pattern.compile("\\[(\\w+)\\]\\s*=\\s*'((?:[^']|'')*)'");

	private final OutlookFolder folder;

	public ItemsCollection(OutlookFolder folder) {
		this.folder = folder;
	}

	/**
	 * Items matching every condition of the filter, written [Field] = 'value' and joined by AND
	 * (fields Subject, Location, Body).
	 */
	public ItemsIterator findItems(String filter, boolean ignoreCase) {
		List<String[]> conditions = new ArrayList<String[]>();
		Matcher m = CONDITION.matcher(filter);
		while (m.find()) {
			String field = m.group(1).toLowerCase();
			if (!field.equals("subject") && !field.equals("location") && !field.equals("body")) {
				throw new ComponentObjectModelException("Unknown field in filter: " + m.group(1));
			}
			conditions.add(new String[] { field, m.group(2).replace("''", "'") });
		}
		if (conditions.isEmpty()) {
			throw new ComponentObjectModelException("Filter not understood: " + filter);
		}
		List<OutlookItem> found = new ArrayList<OutlookItem>();
		for (Map.Entry<String, Map<String, String>> item : folder.load().entrySet()) {
			boolean match = true;
			for (String[] c : conditions) {
				String value = item.getValue().get(c[0]);
				match &= value != null && (ignoreCase ? value.equalsIgnoreCase(c[1]) : value.equals(c[1]));
			}
			if (match) {
				found.add(new OutlookAppointment(folder, item.getKey(), item.getValue()));
			}
		}
		return new ItemsIterator(found);
	}

	public OutlookItem getItemById(OutlookItemID id) {
		Map<String, String> fields = id.getEntryId() == null ? null : folder.load().get(id.getEntryId());
		if (fields == null) {
			throw new ComponentObjectModelException("No item with entry id " + id.getEntryId());
		}
		return new OutlookAppointment(folder, id.getEntryId(), fields);
	}
}
