package com.belrorex.common.treeImpls;

import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

/**
 * Gives a plain object (a label node of a tree) the shape of a client, so it can be the input of
 * a tree model. It is never stored: its key is the given text.
 */
public class ForgeryIClient implements IClient {

	private final String key;
	private final Object object;
	private ClientTag tagSaving;
	private boolean saving;

	public ForgeryIClient(String key, Object object) {
		this.key = key;
		this.object = object;
	}

	public String getKey() {
		return key;
	}

	public Object getObject() {
		return object;
	}

	public boolean isVolatile() {
		return false;
	}

	public ClientTag getTagSaving() {
		return tagSaving;
	}

	public void setTagSaving(ClientTag tagSaving) {
		this.tagSaving = tagSaving;
	}

	public boolean isSaving() {
		return saving;
	}

	public void setSaving(boolean saving) {
		this.saving = saving;
	}

	@Override
	public String toString() {
		return key;
	}
}
