package com.belrorex.interfaces;

import com.belrorex.data.pool.ClientTag;

/**
 * A record of the back-end as the client holds it: its key, whether it is stored yet, and the tag
 * of the part that is saving it.
 */
public interface IClient {

	String getKey();

	Object getObject();

	boolean isVolatile();

	ClientTag getTagSaving();

	void setTagSaving(ClientTag tagSaving);

	boolean isSaving();

	void setSaving(boolean saving);
}
