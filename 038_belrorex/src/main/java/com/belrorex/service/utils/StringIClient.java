package com.belrorex.service.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.Separator;
import com.belrorex.interfaces.IClient;

/**
 * A client that is only a text: a key, a name, and properties. A key made of field:value pairs
 * ("applicationId:5£SignedIn:true") gives its pairs as the first properties.
 */
public class StringIClient implements IClient {

	private final String key;
	private final String name;
	private final Map<String, String> properties = new LinkedHashMap<String, String>();
	private ClientTag tagSaving;
	private boolean saving;

	public StringIClient(String key, String name) {
		this.key = key;
		this.name = name;
		if (key != null) {
			for (String field : key.split(Separator.BETWEEN_FIELDS.getSepName())) {
				String[] pair = field.split(Separator.BETWEEN_FIELD_VALUE.getSepName(), 2);
				if (pair.length == 2) {
					properties.put(pair[0], pair[1]);
				}
			}
		}
	}

	@Override
	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	/**
	 * The value of a property, or null when it has none.
	 */
	public String getProperty(String property) {
		return properties.get(property);
	}

	public void putProperty(String property, String value) {
		properties.put(property, value);
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	@Override
	public Object getObject() {
		return this;
	}

	/** A text is never stored by the back-end, so it is never waiting to be. */
	@Override
	public boolean isVolatile() {
		return false;
	}

	@Override
	public ClientTag getTagSaving() {
		return tagSaving;
	}

	@Override
	public void setTagSaving(ClientTag tagSaving) {
		this.tagSaving = tagSaving;
	}

	@Override
	public boolean isSaving() {
		return saving;
	}

	@Override
	public void setSaving(boolean saving) {
		this.saving = saving;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || obj.getClass() != getClass())
			return false;
		String other = ((StringIClient) obj).key;
		return key == null ? other == null : key.equals(other);
	}

	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
