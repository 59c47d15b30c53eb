package com.belrorex.data.pool;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.ISingletonProvider;
import com.belrorex.utils.fragloader.ImplementationLoader;

/**
 * The tags (one per view, editor, dialog, by name) and the pooled clients each holds. Clearing or
 * removing a tag releases its clients; a client that no tag holds leaves the pool. The generic tag
 * holds what the whole application shares and is never cleared by the parts.
 */
public class ClientPoolTagger {

	private static final ISingletonProvider PROVIDER = (ISingletonProvider) ImplementationLoader.newInstance(ClientPoolTagger.class);

	private final Map<String, ClientTag> tags = new LinkedHashMap<String, ClientTag>();

	/** How many tags hold each client. */
	private final Map<IClient, Integer> holders = new IdentityHashMap<IClient, Integer>();

	private final ClientTag genericTag = createClientTag("com.belrorex.GENERIC");

	private final ClientTag volatileTag = createClientTag("com.belrorex.VOLATILE");

	ClientPoolTagger() {
	}

	public static ClientPoolTagger getInstance() {
		return (ClientPoolTagger) PROVIDER.getInstanceInternal();
	}

	/** The tag of that name, made on the first call. */
	public synchronized ClientTag createClientTag(String name) {
		ClientTag tag = tags.get(name);
		if (tag == null) {
			tag = new ClientTag(name);
			tags.put(name, tag);
		}
		return tag;
	}

	public ClientTag createClientTag(Class<?> type) {
		return createClientTag(type.getCanonicalName());
	}

	public ClientTag getGenericTag() {
		return genericTag;
	}

	/** The tag of the unsaved clients that no part holds yet. */
	public ClientTag getVolatileTag() {
		return volatileTag;
	}

	public synchronized void addClientTag(IClient client, ClientTag tag) {
		if (client == null || tag == null)
			return;
		if (!tags.containsKey(tag.getName()))
			tags.put(tag.getName(), tag);
		if (tag.clients.add(client)) {
			Integer n = holders.get(client);
			holders.put(client, n == null ? 1 : n + 1);
		}
	}

	/** The tag lets the client go; the client leaves the pool when no tag holds it. */
	public synchronized void clearClient(IClient client, ClientTag tag) {
		if (client != null && tag != null && tag.clients.remove(client))
			unhold(client);
	}

	private void unhold(IClient client) {
		Integer n = holders.get(client);
		if (n == null || n <= 1) {
			holders.remove(client);
			ClientPoolManager.getInstance().remove(client);
		} else
			holders.put(client, n - 1);
	}

	/** Releases every client of the tag of that name; the tag stays. */
	public synchronized void clearClientTag(String name) {
		ClientTag tag = tags.get(name);
		if (tag == null)
			return;
		for (IClient client : new ArrayList<IClient>(tag.clients))
			clearClient(client, tag);
	}

	/** Releases the tag's clients and forgets the tag. */
	public synchronized void removeTag(ClientTag tag) {
		if (tag == null)
			return;
		for (IClient client : new ArrayList<IClient>(tag.clients))
			clearClient(client, tag);
		if (tags.get(tag.getName()) == tag)
			tags.remove(tag.getName());
	}

	/** Every tag lets the client go. */
	synchronized void release(IClient client) {
		for (ClientTag tag : tags.values())
			tag.clients.remove(client);
		holders.remove(client);
	}

	/** Moves the clients of one tag to another: the first is left empty. */
	public synchronized void tagReplace(ClientTag from, ClientTag to) {
		tagDuplicate(from, to);
		clearClientTag(from.getName());
	}

	/** The second tag holds the clients of the first as well. */
	public synchronized void tagDuplicate(ClientTag from, ClientTag to) {
		for (IClient client : new ArrayList<IClient>(from.clients))
			addClientTag(client, to);
	}

	/** The tags holding the client, by name. */
	public synchronized Map<String, ClientTag> getIClientTagList(IClient client) {
		Map<String, ClientTag> list = new LinkedHashMap<String, ClientTag>();
		for (ClientTag tag : tags.values())
			if (tag.clients.contains(client))
				list.put(tag.getName(), tag);
		return list;
	}

	/**
	 * The tags holding the client named by its class and key (client.getClass().toString() +
	 * client.getKey()), or null when no tag holds it.
	 */
	public synchronized Map<String, ClientTag> getIClientTagList(String classAndKey) {
		Map<String, ClientTag> list = new LinkedHashMap<String, ClientTag>();
		for (ClientTag tag : tags.values())
			for (IClient client : tag.clients)
				if (classAndKey.equals(client.getClass().toString() + client.getKey()))
					list.put(tag.getName(), tag);
		return list.isEmpty() ? null : list;
	}

	/** The tags, for the debug views. */
	public synchronized List<ClientTag> dbgGetTags() {
		return new ArrayList<ClientTag>(tags.values());
	}
}
