package com.belrorex.data.bean;

import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

/**
 * Common part of the plain record beans: a bean is volatile until the back-end has given it a
 * key; two beans are equal when they are of the same class and have the same key.
 */
public abstract class AbstractClient implements IClient {

	private transient ClientTag tagSaving;
	private transient boolean saving;

	@Override
	public Object getObject() {
		return this;
	}

	@Override
	public boolean isVolatile() {
		return getKey() == null;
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

	@Override
	public String toString() {
		return getClass() + String.valueOf(getKey());
	}
}
