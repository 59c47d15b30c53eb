package com.belrorex.data.pool;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import com.belrorex.interfaces.IClient;

/**
 * Names the part (view, editor, dialog) that holds pooled clients, so that they are released
 * together.
 */
public class ClientTag {

	private final String name;

	/** The clients the tag holds; ClientPoolTagger keeps it. */
	final Set<IClient> clients = Collections.newSetFromMap(new IdentityHashMap<IClient, Boolean>());

	public ClientTag(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The clients the tag holds now. */
	public Collection<IClient> getIClients() {
		synchronized (ClientPoolTagger.getInstance()) {
			return Collections.unmodifiableList(new java.util.ArrayList<IClient>(clients));
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
