package com.belrorex.data.bean;

import com.belrorex.data.pool.ClientPool;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.Separator;
import com.belrorex.interfaces.IClient;

/**
 * Common part of the plain record beans: a bean is volatile until the back-end has given it a
 * key, and till then its key is the volatile one it was made with; two beans are equal when they
 * are of the same class and have the same key.
 */
public abstract class AbstractClient implements IClient {

	private final transient String volatileKey = ClientPool.newVolatileKey(getClass());

	private transient ClientTag tagSaving;
	private transient boolean saving;

	@Override
	public Object getObject() {
		return this;
	}

	@Override
	public boolean isVolatile() {
		return getKey() == null || ClientPool.isVolatileKey(getKey());
	}

	/** The key of the bean while the back-end has not stored it (com.belrorex.service.metier.om.OmOrder@12). */
	protected String volatileKey() {
		return volatileKey;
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
		if (obj == null || obj.getClass() != getClass() || getKey() == null)
			return false;
		return getKey().equals(((IClient) obj).getKey());
	}

	@Override
	public int hashCode() {
		return getKey() == null ? System.identityHashCode(this) : getKey().hashCode();
	}

	/** The key of a link record named by the two records it links: "field1:key1£field2:key2". */
	protected static String compositeKey(String field1, IClient record1, String field2, IClient record2) {
		String value = Separator.BETWEEN_FIELD_VALUE.getSepName();
		return field1 + value + (record1 == null ? null : record1.getKey()) + Separator.BETWEEN_FIELDS.getSepName() + field2 + value
				+ (record2 == null ? null : record2.getKey());
	}

	/** The key as save and delete events carry it: a composite key's values joined by ",", any other key as it is. */
	public static String eventKey(String key) {
		if (key == null || !key.contains(Separator.BETWEEN_FIELDS.getSepName()))
			return key;
		StringBuilder values = new StringBuilder();
		for (String field : key.split(Separator.BETWEEN_FIELDS.getSepName()))
			values.append(values.length() == 0 ? "" : Separator.BETWEEN_VALUES.getSepName())
					.append(field.substring(field.indexOf(Separator.BETWEEN_FIELD_VALUE.getSepName()) + 1));
		return values.toString();
	}

	@Override
	public String toString() {
		return getClass() + String.valueOf(getKey());
	}
}
